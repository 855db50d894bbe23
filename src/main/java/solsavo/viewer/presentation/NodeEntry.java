package solsavo.viewer.presentation;

class NodeEntry
{
    NodeEntry(final NodeData<SimpleBinaryTreeView.BTNodeLoc> param, final boolean param1)
    {
        node = param;
        flag = param1;
    }

    public NodeData<SimpleBinaryTreeView.BTNodeLoc> node;

    public boolean flag;
}
