package unnamed;

/** What the debug session tells a tree once it has read the children of a node into the node's copy. */
interface UpdateNotifier {
    /** Called on the session's thread; the tree takes the copy's children over on the Swing thread. */
    void nodeUpdated(Listener<Item> node, Listener<Item> nodeCopy);
}
