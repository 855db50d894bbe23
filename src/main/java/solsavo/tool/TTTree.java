/*
 * A TreeView subclass; each of its three constructors passes a tool name, plus an optional
 * TreeModel or TreeNode, unchanged to TreeView.
 */
package solsavo.tool;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import unnamed.TreeView;

public class TTTree extends TreeView {
    public TTTree(String toolName) {
        super(toolName);
    }

    public TTTree(TreeModel treeModel, String toolName) {
        super(treeModel, toolName);
    }

    public TTTree(TreeNode node, String toolName) {
        super(node, toolName);
    }
}
