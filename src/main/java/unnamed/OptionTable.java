/*
 * A BaseItem2 that uses settings key 3 and seeds its defaults map with five OptionValue entries,
 * keyed 94, 95, 97, 99 and 102, each paired with a label. Its text is a sixth label. All six
 * labels are built once, in the static initializer.
 */
package unnamed;

class OptionTable extends BaseItem2 {
    
    OptionTable() {
        settingsKey = 3;
        // Each OptionValue is given the same number as its map key, so a lookup by key and the
        // value's own id agree.
        defaults.put(94, new OptionValue(94, labels[0]));
        defaults.put(95, new OptionValue(95, labels[5]));
        defaults.put(97, new OptionValue(97, labels[3]));
        defaults.put(99, new OptionValue(99, labels[4]));
        defaults.put(102, new OptionValue(102, labels[1]));
    }
    
    @Override
    public String toString() {
        return labels[2];
    }

    private static final String[] labels;

    // unpacks two packed blocks of length-prefixed chunks, each block with its own key
    static {
        // The two blocks together must produce exactly six chunks; a seventh would overflow this
        // array.
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int key = 4;
        int chunkLength = 3;
        // The first chunk length is fixed, and after each chunk the next char's code is the length
        // of the following chunk. For example, with length 3, chars 0 to 2 form a chunk, char 3
        // gives length n, and the next chunk spans chars 4 to 3+n. The loop stops once pos reaches
        // the block's end.
        for (int pos = 0; ; ) {
            decoded[count++] = decodeStrings(key, toKeyChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        packed = "";
        key = 76;
        chunkLength = 4;
        for (int pos = 0; ; ) {
            decoded[count++] = decodeStrings(key, toKeyChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        labels = decoded;
    }

    /**
     * Only a one-char input is altered here, by XOR with a fixed value; longer inputs are returned
     * as their plain char arrays.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
        }
        return chars;
    }

    /**
     * XORs each char with the key and with one of seven constants selected by its index modulo 7,
     * then interns the string.
     */
    private static String decodeStrings(int key, char[] in) {
        for (int i = 0, len = in.length; i < len; ++i) {
            in[i] ^= key ^ switch (i % 7) {
                case 0 -> 122;
                case 1 -> 50;
                case 2 -> 121;
                case 3 -> 48;
                case 4 -> 55;
                case 5 -> 53;
                default -> 76;
            };
        }
        return new String(in).intern();
    }
}
