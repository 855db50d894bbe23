/*
 * Flattens a linked hash view's three-level data, where buckets hold groups and groups hold node
 * data, into one sequence in bucket, group and item order. Three cursors mark the position. The
 * constructor and advance move them onto the next existing item, skipping empty buckets and
 * groups, and next reads at the cursors before advancing.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.NoSuchElementException;

class LinkedHashIterator implements Iterator<NodeData<SimpleLinkedHashView.LHNodeLoc>>
{
    private int listIndex;
    private int groupIndex;
    private int itemIndex;
    final SimpleLinkedHashView.LHStructData outer;

    LinkedHashIterator(final SimpleLinkedHashView.LHStructData structData)
    {
        outer = structData;
        if(structData.buckets.isEmpty())
            return;
        if(!structData.buckets.get(0).isEmpty())
        {
            // Advances only when the first group is empty; e.g. bucket 0 = [[], [a]] ends at group
            // 1, item 0.
            if(structData.buckets.get(0).get(0).isEmpty() && hasNext())
                advance();
        } else
        if(hasNext())
            advance();
    }

    @Override
    public boolean hasNext()
    {
        // An empty or out-of-range current bucket is not conclusive, so the scan looks ahead for
        // any non-empty bucket.
        if(listIndex >= outer.buckets.size() || outer.buckets.get(listIndex).isEmpty())
        {
            int index;
            for(index = listIndex; index < outer.buckets.size() && outer.buckets.get(index).isEmpty(); index++);
            return index < outer.buckets.size();
        } else
        {
            return true;
        }
    }

    @Override
    public NodeData<SimpleLinkedHashView.LHNodeLoc> next()
    {
        if(!hasNext())
            throw new NoSuchElementException();
        NodeData<SimpleLinkedHashView.LHNodeLoc> data = outer.buckets.get(listIndex).get(groupIndex).get(itemIndex);
        advance();
        return data;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    // Moves to the next item, skipping empty lists and exhausted groups.
    private void advance()
    {
        itemIndex++;
        if(outer.buckets.get(listIndex).isEmpty())
        {
            itemIndex = 0;
            groupIndex = 0;
            while(outer.buckets.get(listIndex).isEmpty()) 
                listIndex++;
        }
        // Each pass either finds the item and returns, or moves to the next group, rolling into
        // later buckets when the groups run out; after the last item of [[a]], the cursors stop at
        // bucket 1.
        do
        {
            if(listIndex >= outer.buckets.size())
                break;
            if(itemIndex < outer.buckets.get(listIndex).get(groupIndex).size())
                return;
            groupIndex++;
            itemIndex = 0;
            while(listIndex < outer.buckets.size() && groupIndex >= outer.buckets.get(listIndex).size()) 
            {
                listIndex++;
                groupIndex = 0;
            }
        } while(true);
    }
}
