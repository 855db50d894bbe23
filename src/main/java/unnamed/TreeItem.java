/*
 * Read-only view of one tree entry: its parent, running flag, label and id.
 */
package unnamed;

/** A thread in the thread tree, under its group. */
public interface TreeItem {
    ItemParent getParent();

    boolean isRunning();

    String getLabel();

    long getId();
}
