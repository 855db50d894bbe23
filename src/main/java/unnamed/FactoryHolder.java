/*
 * Builds a ReleaseInfo from three strings decoded once at class load. createReleaseInfo passes
 * them to ReleaseInfoFactory in reverse table order: index 2, then 1, then 0. The table decoder
 * uses the same length-prefixed chunk walk and position-based XOR as the other classes, with its
 * own constants.
 */
package unnamed;

public class FactoryHolder {

    public static ReleaseInfo createReleaseInfo() {
        return ReleaseInfoFactory.create(
                names[2],
                names[1],
                names[0]);
    }

    private static final String[] names;

    // Decodes a length-prefixed string table.
    static {
        // Three slots, one per decoded chunk. A fourth chunk would overflow the array.
        String[] array = new String[3];
        int index = 0;
        String s = "";
        int length = s.length();
        // The first chunk's length is 15. Each later length is read from the character that
        // follows the previous chunk.
        char key = 0xF;
        int i = -1;
        do {
            i++;
            String piece = s.substring(i, i + key);
            array[index++] = decodeString(26, toChars(piece));

            i += key;
            if (i >= length) {
                break;
            }
            key = s.charAt(i);
        } while (true);
        names = array;
    }

    /**
     * Only a one-character chunk is XORed, with 0x13. An empty chunk throws at chars[0].
     */
    private static char[] toChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    /**
     * Positions 2 and 4 share constant 46, and positions 3 and 5 share constant 81, so those
     * positions use the same mask.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            char c = chars[i];

            switch (i % 7) {
                case 0:
                    c ^= key ^ 82;
                    break;
                case 1:
                    c ^= key ^ 10;
                    break;
                case 2:
                    c ^= key ^ 46;
                    break;
                case 3:
                    c ^= key ^ 81;
                    break;
                case 4:
                    c ^= key ^ 46;
                    break;
                case 5:
                    c ^= key ^ 81;
                    break;
                default:
                    c ^= key ^ 19;
                    break;
            }
            chars[i] = c;
            ++i;
        }
    }
}
