/*
 * Walks a binary tree view's node data level by level, returning each entry of levelNodes in level
 * order, then item order. Two cursors, the level and the position within it, point at the next
 * item to return or past the last level, so hasNext only checks the level cursor.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.NoSuchElementException;

class BinaryTreeIterator implements Iterator<NodeData<SimpleBinaryTreeView.BTNodeLoc>>
{
    private int listIndex;
    private int itemIndex;
    final SimpleBinaryTreeView.BTStructData outer;

    BinaryTreeIterator(final SimpleBinaryTreeView.BTStructData structData)
    {
        outer = structData;
        if(structData.levelNodes.isEmpty())
            return;
        // An empty first level would leave the cursors on a missing item, so advance skips it;
        // e.g. levels sized [0, 0, 3] end at level 2, item 0.
        if(structData.levelNodes.get(0).isEmpty())
            advance();
    }

    @Override
    public boolean hasNext()
    {
        return listIndex < outer.levelNodes.size();
    }

    @Override
    public NodeData<SimpleBinaryTreeView.BTNodeLoc> next()
    {
        if(!hasNext())
            throw new NoSuchElementException();
        NodeData<SimpleBinaryTreeView.BTNodeLoc> data = outer.levelNodes.get(listIndex).get(itemIndex);
        advance();
        return data;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    // Moves to the next item, skipping levels that have no further items.
    private void advance()
    {
        itemIndex++;
        while(listIndex < outer.levelNodes.size() && itemIndex >= outer.levelNodes.get(listIndex).size())
        {
            listIndex++;
            itemIndex = 0;
        }
    }
}
