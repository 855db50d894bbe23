package unnamed;

/** A node of a tree of items, as the tree and the debug session that fills it see it. */
public interface Listener<T> {
    /** The item the node shows. */
    T getItem();

    /** The node's children could not be read. */
    void notifyFailed();

    /** Replaces the node's children by nodes for the items. */
    void setChildren(java.util.List<? extends T> items);
}
