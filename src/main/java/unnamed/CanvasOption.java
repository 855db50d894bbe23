/*
 * Defines a BaseItem2 entry that turns on skipOptions when it is built and reports a fixed label
 * as its text. The label is computed once, when the class loads.
 */
package unnamed;

class CanvasOption extends BaseItem2 {

    CanvasOption() {
        skipOptions = true;
    }

    @Override
    public String toString() {
        return label;
    }

    private static final String label = decodeString(105, toKeyChars(""));

    /**
     * A one-char input has its only char XORed with a fixed value before decoding; longer inputs
     * pass through unchanged.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 41;
        }
        return chars;
    }

    /**
     * Each char is XORed with the key and with one of seven constants chosen by its index modulo
     * 7. The result is interned, so equal labels share one String instance.
     */
    private static String decodeString(int key, char[] in) {
        for (int i = 0, len = in.length; i < len; ++i) {
            in[i] ^= key ^ switch (i % 7) {
                case 0 -> 17;
                case 1 -> 46;
                case 2 -> 35;
                case 3 -> 112;
                case 4 -> 27;
                case 5 -> 60;
                default -> 41;
            };
        }
        return new String(in).intern();
    }
}
