/*
 * Two constants, so code can test a node's kind with a switch or ==.
 */
package unnamed;

/** Whether a node's value is a primitive or a reference. */
public enum ValueKind {
    PRIMITIVE, OBJECT
}
