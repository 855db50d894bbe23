/*
 * Only the constants; no behaviour is attached to them here.
 */
package unnamed;

/** How a type relates to another one (see {@link ArrayLengthHelper#accessKind}); MARKER marks a chosen type. */
public enum AccessKind {
    SUPER, CLASS, SUB, INTERFACE, SUB_INTERFACE, IMPLEMENTATION, NONE, MARKER, NOT_APPLICABLE
}
