/*
 * Wraps an int array so it can act as a hash key compared by content.
 */
package solsavo.viewer.presentation;

import java.util.Arrays;

class IntArrayKey
{
    private final int values[];

    IntArrayKey(final int values[])
    {
        this.values = values;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(!(obj instanceof IntArrayKey))
            return false;
        IntArrayKey other = (IntArrayKey)obj;
        return Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode()
    {
        // Content-equal arrays always have equal lengths, so hashing by length keeps equal keys in
        // the same bucket.
        return values.length;
    }
}
