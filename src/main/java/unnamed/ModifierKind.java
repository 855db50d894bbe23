/*
 * Names the only kind of access check used, a check from a class's code.
 */
package unnamed;

/** Kind of an access check: from the code of a class. */
public enum ModifierKind {
    CLASS
}
