/*
 * Turns a name written with '_' escapes back into plain text in one left-to-right pass into a
 * builder sized to the input length. An unknown escape makes the whole call return null rather
 * than a partial result.
 */
package unnamed;

public class NameUnescaper {
    /**
     * Set once by the static initializer and appended for each "_A" escape.
     */
    private static final String A_ESCAPE_TEXT;

    // Reverses the '_' escapes: "__" gives '.', "_U" gives '_', "_S" gives '$', "_A" gives a fixed text
    // and "_X" gives '*'. Any other escape makes the result null.
    public static String unescape(CharSequence name) {
        StringBuilder escaped = new StringBuilder(name.length());

        // Example: "a__b_Uc" gives "a.b_c", "x_Q" gives null, and an empty input gives an empty
        // string.
        for (int i = 0; i < name.length(); ++i) {
            if (name.charAt(i) != '_') {
                escaped.append(name.charAt(i));
            } else if (i + 1 < name.length()) {
                // The ++i here consumes the escape letter, so the loop's own ++i then moves past
                // it.
                switch (name.charAt(++i)) {
                case '_':
                    escaped.append('.');
                    break;

                case 'U':
                    escaped.append('_');
                    break;

                case 'S':
                    escaped.append('$');
                    break;

                case 'A':
                    escaped.append(A_ESCAPE_TEXT);
                    break;

                case 'X':
                    escaped.append('*');
                    break;

                default:
                    // Not a valid escape sequence, abort.
                    return null;
                }
            } else {
                // A trailing '_' is kept as it is.
                escaped.append('_');
            }
        }

        return escaped.toString();
    }

    static {
        A_ESCAPE_TEXT = decodeXor(24, toXorChars(""));
    }

    /**
     * Only a one-char input gets the extra XOR with 0x17; longer inputs are returned unchanged.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    /**
     * XORs each char in place with seed ^ mask, where mask repeats every seven positions; with
     * seed 24, position 0 uses 24 ^ 'K' = 0x53.
     */
    private static String decodeXor(int seed, char[] encoded) {
        for (int i = 0, length = encoded.length; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 'K'; break;
                case 1: mask = '6'; break;
                case 2: mask = '\n'; break;
                case 3: mask = '2'; break;
                case 4: mask = ' '; break;
                case 5: mask = 'Q'; break;
                default: mask = 0x17;
            }
            encoded[i] ^= (char) (seed ^ mask);
        }
        return new String(encoded).intern();
    }
}
