/*
 * Wraps a Project so that equality and hashing follow the wrapped project, making wrappers around
 * equal projects interchangeable in hash-based collections; toString returns one fixed label
 * shared by every instance.
 */
package unnamed;

public class KeyedWrapper
{
    public final Project project;
    /**
     * Computed once when the class loads, so toString does no decoding per call.
     */
    private static final String LABEL = decode(16, toChars(""));

    public KeyedWrapper(Project project)
    {
        this.project = project;
    }

    @Override
    public boolean equals(Object other)
    {
        // Anything that is not a KeyedWrapper, including null, yields false before the cast; the
        // wrapped project must be non-null here or a NullPointerException is thrown.
        if(!(other instanceof KeyedWrapper)) 
        {
            return false;
        }
        else 
            return project.equals(((KeyedWrapper) other).project);
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals because only the wrapped project is hashed.
        return project.hashCode();
    }

    @Override
    public String toString()
    {
        return LABEL;
    }

    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        // Only one-character text has its char XORed with 0x55; longer text passes through
        // unchanged.
        if(chars.length < 2)
        {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // XOR-decodes the characters with the key and a repeating seven-value mask
    private static String decode(int key, char[] chars)
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 85;
                    break;
            }
            // The array is changed in place, and applying the same key again restores the input.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
}
