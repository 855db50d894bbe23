/*
 * A mutable holder with no behaviour; its fields start as null or 0.
 */
package unnamed;

/** The context that settings actions write to while a settings expression is applied. */
class Context2 {
    String name;
    int flags;
    ProjectTarget target;
}
