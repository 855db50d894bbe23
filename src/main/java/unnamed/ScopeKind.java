/*
 * Enum of member-list views; since the declaration order is the order of the choices, reordering
 * the constants changes the choices.
 */
package unnamed;

/** Which members a member list shows; the order is that of the choices. */
public enum ScopeKind {
    /** The members that can be reached from the target, one of each kind. */
    SHOW_DEFAULT,
    SHOW_ALL,
    /** The members visible from the target. */
    SHOW_VISIBLE,
    /** The members one class declares. */
    SHOW_DECLARED_IN
}
