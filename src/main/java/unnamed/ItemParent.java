/*
 * Lets a thread-tree entry be walked upward through its parents, each one identified by id and
 * shown by label.
 */
package unnamed;

/** An entry of the thread tree that holds others (a thread group). */
public interface ItemParent {
    ItemParent getParent();

    String getLabel();

    long getId();
}
