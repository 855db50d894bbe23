/*
 * Names the states a node of the variables tree can carry; the enum holds no fields, so each
 * constant is only an identity that callers compare.
 */
package unnamed;

/** The state of a node of the variables tree: its watches, and how it is shown. */
public enum WatchState {
    /** The node belongs to the workbench (objects made by the user). */
    IS_WORKBENCH,
    MODIFICATION_WATCHED,
    ACCESS_WATCHED,
    MODIFICATION_WATCHED_ALL,
    ACCESS_WATCHED_ALL,
    /** The node hides a member of its parent's supertype: reaching it takes a cast. */
    MASKED
}
