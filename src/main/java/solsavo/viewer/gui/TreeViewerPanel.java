/*
 * A tree panel that takes each tooltip from the node under the mouse. When there is no node there,
 * or the node has no expression, it falls back to the viewer's own expression.
 */
package solsavo.viewer.gui;

import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import unnamed.ViewerPanel;

/** The value tree of a tree viewer; a node's tooltip is the expression that reaches its value. */
class TreeViewerPanel extends ViewerPanel {
    private final TreeViewer owner;

    TreeViewerPanel(TreeViewer owner, boolean rootVisible, boolean showsRootHandles, boolean editable,
            String accessibleName) {
        super(rootVisible, showsRootHandles, editable, accessibleName);
        this.owner = owner;
        // Setting any tooltip text, even an empty one, registers the tree with Swing's tooltip
        // manager, so getToolTipText(MouseEvent) gets called at all.
        setToolTipText("");
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        TreePath path = getPathForLocation(event.getX(), event.getY());
        String expression = path == null ? null : ViewerPanel.getExpression(path);
        return expression != null ? expression : owner.getVIData().getExpression();
    }
}
