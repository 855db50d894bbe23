package solsavo.viewer.presentation;

class NodeEntry
{
    NodeEntry(final NodeData<SimpleBinaryTreeView.BTNodeLoc> node, final boolean flag)
    {
        this.node = node;
        this.flag = flag;
    }

    public NodeData<SimpleBinaryTreeView.BTNodeLoc> node;

    public boolean flag;
}
