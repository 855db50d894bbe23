/*
 * Tree view of an input row that tells its row listener when a model change drops a root that
 * implements Listener, passing that old root.
 */
package unnamed;

import javax.swing.tree.TreeModel;

/** The tree of an input row: what its text stands for. Its listener hears when the tree drops a root. */
class ItemTree extends ViewerPanel {
    private static final long serialVersionUID = 1L;

    private transient RowPanel.RowListener listener;

    ItemTree(boolean rootVisible, boolean showsRootHandles, String accessibleName) {
        super(rootVisible, showsRootHandles, false, accessibleName);
    }

    void setListener(RowPanel.RowListener listener) {
        this.listener = listener;
    }

    @Override
    public void setModel(TreeModel model) {
        TreeModel old = getModel();
        super.setModel(model);
        // Fires only when all of these hold: a listener is set, there was an old model, its root
        // is a Listener, and the new model is null or has another root. Setting a model with the
        // same root stays silent.
        if (listener != null && old != null && old.getRoot() instanceof Listener
                && (model == null || old.getRoot() != model.getRoot())) {
            listener.onRootChanged((Listener<?>) old.getRoot());
        }
    }

    /** Reads the children of the expanded nodes again. */
    void refreshView() {
        // Delegates to the inherited refresh.
        refresh();
    }
}
