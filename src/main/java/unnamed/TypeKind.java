/*
 * Three declared-type categories. Their declaration order fixes their ordinals.
 */
package unnamed;

/** The kind of a declared type. */
public enum TypeKind {
    CLASS, INTERFACE, ENUM
}
