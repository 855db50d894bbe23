/*
 * Tells which of the two member lists a dialog shows.
 */
package unnamed;

/** What a member list holds: constructors or methods. */
public enum MemberKind {
    CONSTRUCTOR, METHOD
}
