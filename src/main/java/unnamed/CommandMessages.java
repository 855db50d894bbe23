/*
 * Looks up display text by id and writes it through TextJoiner, prefixed by one character derived
 * from a color code. printMessage goes through a map built at class load and writes nothing while
 * TextJoiner reports disabled. printRaw skips both the map and the enabled check. The static
 * initializer first decodes a string table into messageKeys and then pairs its entries into
 * messageMap, so the table has to exist before keys and the map are built.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CommandMessages {

    /**
     * Returns quietly while output is disabled. An id with no map entry logs table entry 15
     * instead of throwing.
     */
    public static void printMessage(String id, int color) {

        if (!TextJoiner.isEnabled()) {
            return;
        }

        String message = messageMap.get(id);
        if (message == null) {
            ErrorLogger.log(messageKeys[15]);
            return;
        }
        sendPrefixed(message, color);
    }

    /**
     * Unlike printMessage, this ignores the enabled flag and the map. The "" + concatenation turns
     * a null message into the text "null".
     */
    public static void printRaw(String message, int color) {
        sendPrefixed("" + message, color);
    }

    /**
     * The character from FilterRegistry is remapped: a space becomes 'T' and '?' becomes 'M', and
     * any other character is used as returned. The result of TextJoiner.write is passed back, but
     * both callers discard it.
     */
    private static int sendPrefixed(String message, int color) {
        char prefix = FilterRegistry.toPrefixChar(color);
        if (prefix == ' ') {
            prefix = 'T';
        } else if (prefix == '?') {
            prefix = 'M';
        }
        return TextJoiner.write(prefix + message);
    }

    private static final String[] messageKeys;
    private static final Map<String, String> messageMap;
    // Alternating key/value pairs used to fill messageMap.
    private static final String[] keys;

    // Decodes two length-prefixed string tables, each with its own key.
    static {
        // The 22 slots must hold every chunk from both loops, since each chunk fills one slot and
        // the keys array below refers to indices 0 through 21.
        String[] array = new String[22];
        int index = 0;
        String s = "";
        int length = s.length();
        // key starts as the length of the first chunk. Because i starts at -1, the first increment
        // lands on that chunk's start. After each chunk, the character at i gives the next chunk's
        // length, and the next increment steps past it. For example, with lengths 3 then 5, the
        // first chunk spans 0..2, the length is read at 3, and the second chunk spans 4..8.
        char key = 3;
        int i = -1;
        do {
            i++;
            String piece = s.substring(i, i + key);
            array[index++] = decodeString(3, toChars(piece));

            i += key;
            if (i >= length) {
                break;
            }
            key = s.charAt(i);
        } while (true);

        // The second table restarts the walk with an initial length of 2 and decode key 51. Its
        // entries continue at the index where the first table stopped.
        s = "";
        length = s.length();
        key = 2;
        i = -1;
        do {
            i++;
            String piece = s.substring(i, i + key);
            array[index++] = decodeString(51, toChars(piece));

            i += key;
            if (i >= length) {
                break;
            }
            key = s.charAt(i);
        } while (true);
        messageKeys = array;

        // The first nine ids map to the empty string, and the rest map to another table entry.
        keys = new String[]{
                messageKeys[9], "",
                messageKeys[17], "",
                messageKeys[0], "",
                messageKeys[18], "",
                messageKeys[3], "",
                messageKeys[8], "",
                messageKeys[5], "",
                messageKeys[2], "",
                messageKeys[4], "",
                messageKeys[12], messageKeys[16],
                messageKeys[1], messageKeys[14],
                messageKeys[19], messageKeys[20],
                messageKeys[10], messageKeys[6],
                messageKeys[21], messageKeys[13],
                messageKeys[7], messageKeys[11]
        };
        messageMap = new HashMap<>();
        // Stopping at length - 1 means an odd trailing element would be ignored. A repeated key
        // keeps the later value.
        for (int keyIndex = 0; keyIndex < keys.length - 1; keyIndex += 2) {
            String messageKey = keys[keyIndex];
            String value = keys[keyIndex + 1];
            messageMap.put(messageKey, value);
        }
    }

    /**
     * A one-character chunk has that character XORed with 0x7E before decoding, while longer
     * chunks pass unchanged. An empty chunk would throw ArrayIndexOutOfBoundsException at
     * chars[0].
     */
    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7E; // ~
        }
        return chars;
    }

    /**
     * XORs each character in place with key ^ a constant chosen by position mod 7, so the pattern
     * repeats every seven characters. For example, position 9 gives 9 % 7 = 2 and uses 115.
     * Interning lets equal results share one instance.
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
                    c ^= key ^ 48;
                    break;
                case 1:
                    c ^= key ^ 3;
                    break;
                case 2:
                    c ^= key ^ 115;
                    break;
                case 3:
                    c ^= key ^ 39;
                    break;
                case 4:
                    c ^= key ^ 83;
                    break;
                case 5:
                    c ^= key ^ 62;
                    break;
                default:
                    c ^= key ^ 126;
                    break;
            }
            chars[i] = c;
            ++i;
        }
    }
}
