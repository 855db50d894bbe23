/*
 * Builds a 31-entry string table in its static block from two data blocks decoded with different
 * keys. It publishes 25 entries as public constants and uses the other six in resolveAlias.
 * resolveAlias maps three specific inputs to replacements and returns any other input unchanged.
 */
package unnamed;

public class StringConstants {

    public static final String tableEntry6;

    public static final String tableEntry30;

    public static final String tableEntry7;

    public static final String tableEntry4;

    public static final String tableEntry16;

    public static final String tableEntry20;

    public static final String tableEntry9;

    public static final String tableEntry21;

    public static final String tableEntry28;

    public static final String tableEntry24;

    public static final String tableEntry18;

    public static final String tableEntry12;

    public static final String tableEntry3;

    public static final String tableEntry5;

    public static final String tableEntry2;

    public static final String tableEntry17;

    public static final String tableEntry11;

    public static final String tableEntry13;

    public static final String tableEntry23;

    public static final String tableEntry0;

    public static final String tableEntry25;

    public static final String tableEntry29;

    public static final String tableEntry15;

    public static final String tableEntry27;

    public static final String tableEntry8;

    /**
     * Indices 1, 10, 14, 19, 22 and 26 are reachable only through resolveAlias; the rest are
     * exposed as constants.
     */
    private static final String[] table;

    static {
        // Entries fill in order: the first block starts with a 5-character segment and key 30, and
        // the second continues the count.
        String[] strings = new String[31];
        int count = 0;
        String data = "";
        int length = "".length();
        int bucketSize = 5;
        int position = -1;
        int pad = 30;
        boolean secondPart = false;
        while (true) {
            position++;
            strings[count++] = decode(pad, unmask(data.substring(position, position + bucketSize)));
            // The character after a segment gives the next segment's length.
            if ((position += bucketSize) < length) {
                bucketSize = data.charAt(position);
                continue;
            }
            // The flag lets the loop switch blocks once and stop at the end of the second.
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second data block with its own key
            secondPart = true;
            data = "";
            length = "".length();
            // The second block's first segment is 34 characters, the code value of the double
            // quote, and uses key 88.
            bucketSize = '"';
            position = -1;
            pad = 88;
        }
        // The table must be assigned before the constants, because they read from it.
        table = strings;
        tableEntry2 = table[2];
        tableEntry15 = table[15];
        tableEntry3 = table[3];
        tableEntry29 = table[29];
        tableEntry8 = table[8];
        tableEntry27 = table[27];
        tableEntry4 = table[4];
        tableEntry23 = table[23];
        tableEntry18 = table[18];
        tableEntry13 = table[13];
        tableEntry25 = table[25];
        tableEntry20 = table[20];
        tableEntry24 = table[24];
        tableEntry16 = table[16];
        tableEntry28 = table[28];
        tableEntry7 = table[7];
        tableEntry5 = table[5];
        tableEntry0 = table[0];
        tableEntry30 = table[30];
        tableEntry17 = table[17];
        tableEntry9 = table[9];
        tableEntry6 = table[6];
        tableEntry21 = table[21];
        tableEntry11 = table[11];
        tableEntry12 = table[12];
    }

    public static String resolveAlias(String alias) {
        // The hash code narrows the case and equals confirms it, so a different string that shares
        // one of these hashes falls through and is returned as it is.
        return switch (alias.hashCode()) {
            case -1005250136 -> alias.equals(table[22]) ? table[1] : alias;
            case -228978951 -> alias.equals(table[14]) ? table[10] : alias;
            case 1491593210 -> alias.equals(table[19]) ? table[26] : alias;
            default -> alias;
        };
    }

    private static char[] unmask(String segment) {
        char[] buff = segment.toCharArray();
        if (buff.length < 2) {
            // One-character segments get this extra XOR with 0x7c before decoding.
            buff[0] ^= 0x7c;
        }
        return buff;
    }

    // XORs each character with the key and a position-dependent value
    private static String decode(int pad, char[] buff) {
        int idx = 0;
        while (buff.length > idx) {
            int mod = idx % 7;
            // The key is combined with a value that repeats every seven positions, so positions 0
            // and 7 use the same value.
            buff[idx] ^= pad ^ (mod == 0 ? 45 : mod == 1 ? 79 : mod == 2 ? 84 : mod == 3 ? 29 : mod == 4 ? 58 : mod == 5 ? 117 : 124);
            ++idx;
        }
        // Interned, so equal table entries and equal literals elsewhere are the same instance.
        return new String(buff).intern();
    }
}
