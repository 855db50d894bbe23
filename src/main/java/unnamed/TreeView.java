/*
 * Each constructor ends in the TreeModel one, so every tree gets its accessible name in one place.
 */
package unnamed;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/** A tree whose name is given to screen readers. */
public class TreeView extends JTree {
    private static final long serialVersionUID = 1L;

    public TreeView(String name) {
        // A DefaultTreeModel with a null root, so the tree shows nothing until the model is given
        // a root.
        this(new DefaultTreeModel(null), name);
    }

    public TreeView(TreeNode root, String name) {
        this(new DefaultTreeModel(root), name);
    }

    public TreeView(TreeModel model, String name) {
        super(model);
        getAccessibleContext().setAccessibleName(name);
    }
}
