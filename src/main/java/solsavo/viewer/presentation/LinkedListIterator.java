/*
 * Walks a linked list view's node data list by list, returning each entry of nodeLists in list
 * order, then item order. Two cursors, the list and the position within it, point at the next item
 * or past the last list, so hasNext only checks the list cursor.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.NoSuchElementException;

class LinkedListIterator implements Iterator<NodeData<SimpleLinkedListView.LLNodeLoc>>
{
    private int listIndex;
    private int itemIndex;
    final SimpleLinkedListView.LLStructData outer;

    LinkedListIterator(final SimpleLinkedListView.LLStructData structData)
    {
        outer = structData;
        if(structData.nodeLists.isEmpty())
            return;
        // An empty first list would leave the cursors on a missing item, so advance skips it; e.g.
        // lists sized [0, 2] end at list 1, item 0.
        if(structData.nodeLists.get(0).isEmpty())
            advance();
    }

    @Override
    public boolean hasNext()
    {
        return listIndex < outer.nodeLists.size();
    }

    @Override
    public NodeData<SimpleLinkedListView.LLNodeLoc> next()
    {
        if(!hasNext())
            throw new NoSuchElementException();
        NodeData<SimpleLinkedListView.LLNodeLoc> data = outer.nodeLists.get(listIndex).get(itemIndex);
        advance();
        return data;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    // Moves to the next item, skipping lists that have no further items.
    private void advance()
    {
        itemIndex++;
        while(listIndex < outer.nodeLists.size() && itemIndex >= outer.nodeLists.get(listIndex).size())
        {
            listIndex++;
            itemIndex = 0;
        }
    }
}
