package solsavo.viewer.presentation;

import unnamed.HashUtil;

final class IndexedKey
{
    final int index;
    final PresentationGroup group;

    public IndexedKey(final int param, final PresentationGroup param1)
    {
        index = param;
        group = param1;
    }

    @Override
    public boolean equals(final Object param)
    {
        if(!(param instanceof IndexedKey))
        {
            return false;
        } else
        {
            IndexedKey other = (IndexedKey)param;
            return index == other.index && group == other.group;
        }
    }

    @Override
    public int hashCode()
    {
        return HashUtil.combineHash(index, group);
    }
}
