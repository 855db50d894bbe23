/*
 * Pairs a binary tree node with a flag that records whether that node's children have already been
 * pushed.
 */
package solsavo.viewer.presentation;

class NodeEntry
{
    NodeEntry(final NodeData<SimpleBinaryTreeView.BTNodeLoc> node, final boolean childrenPushed)
    {
        this.node = node;
        this.childrenPushed = childrenPushed;
    }

    public NodeData<SimpleBinaryTreeView.BTNodeLoc> node;

    public boolean childrenPushed;
}
