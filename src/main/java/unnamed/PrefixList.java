/*
 * Builds a table of seven prefixes once in the static initializer, then serves copies of it and a
 * starts-with test over it.
 */
package unnamed;

// Holds a fixed list of prefixes and tests names against them.
public class PrefixList {
    /**
     * Filled once from two decoded tables and not changed afterwards.
     */
    private static final String[] PREFIXES;

    public static String[] getPrefixes() {
        // Each call returns a new array, so callers cannot alter the shared table; the strings
        // themselves are immutable and shared.
        return PREFIXES.clone();
    }

    public static boolean hasPrefix(final String name) {
        // Returns at the first matching prefix, so the order only affects how many tests run, not
        // the result.
        for (String prefix : PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    static {
        // Decodes the packed string tables; every chunk after the first is preceded by its length.
        String[] a = new String[7];
        int count = 0;
        String packed = "";
        int chunkLength = 5;
        int pos = 0;
        while (true) {
            a[count++] = decodeXor(4, toXorChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        // The second table uses its own seed and a first-chunk length of 8; count continues where
        // the first table stopped.
        packed = "";
        chunkLength = 8;
        pos = 0;
        while (true) {
            a[count++] = decodeXor(96, toXorChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        // Reorders the decoded entries; each of the seven slots appears exactly once.
        PREFIXES = new String[]{a[0], a[3], a[6], a[5], a[2], a[4], a[1]};
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    /**
     * XORs each char in place with seed ^ mask, where mask repeats every seven positions; position
     * 0 uses 4 ^ 'a' = 0x65 for the first table and 96 ^ 'a' = 0x01 for the second.
     */
    private static String decodeXor(int seed, char[] encoded) {
        for (int i = 0, length = encoded.length; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 'a'; break;
                case 1: mask = '!'; break;
                case 2: mask = '2'; break;
                case 3: mask = 'Y'; break;
                case 4: mask = '\''; break;
                case 5: mask = 'z'; break;
                default: mask = 'a';
            }
            encoded[i] ^= (char) (seed ^ mask);
        }
        return new String(encoded).intern();
    }
}
