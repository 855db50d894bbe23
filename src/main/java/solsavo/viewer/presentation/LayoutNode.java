/*
 * Mutable tree-layout record holding a binary tree node's data, its position, its parent, child
 * and sibling links, its level, offset and order, and visited and hidden flags.
 */
package solsavo.viewer.presentation;

class LayoutNode
{
	LayoutNode()
    {
    }

    double x;
    double y;
    NodeData<SimpleBinaryTreeView.BTNodeLoc> data;
    LayoutNode parent;
    boolean visited;
    boolean hidden;
    LayoutNode left;
    LayoutNode right;
    LayoutNode firstChild;
    LayoutNode lastChild;
    LayoutNode nextSibling;
    int level;
    double offset;
    int order;
}
