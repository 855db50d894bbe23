/*
 * Immutable hash key pairing an int index with a PresentationGroup.
 */
package solsavo.viewer.presentation;

import unnamed.HashUtil;

final class IndexedKey
{
    final int index;
    final PresentationGroup group;

    public IndexedKey(final int index, final PresentationGroup group)
    {
        this.index = index;
        this.group = group;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(!(obj instanceof IndexedKey))
        {
            return false;
        } else
        {
            IndexedKey other = (IndexedKey)obj;
            // Groups are compared by identity, not equals, so keys match only when they hold the
            // same group object. hashCode passes the same two fields to HashUtil.combineHash.
            return index == other.index && group == other.group;
        }
    }

    @Override
    public int hashCode()
    {
        return HashUtil.combineHash(index, group);
    }
}
