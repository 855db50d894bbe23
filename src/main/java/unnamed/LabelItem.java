/*
 * A list item whose toString returns one fixed label, so any view that renders items through
 * toString shows that text. The label is decoded once when the class loads.
 */
package unnamed;

class LabelItem extends BaseItem2 {

    @Override
    public String toString() {
        return labelText;
    }
    /**
     * Decoded with key '(' (40); toString returns this same interned instance every time.
     */
    private static final String labelText = xorDecode('(', toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character string is XORed with 'p' (112) before the main pass.
            chars[0] ^= 'p';
        }
        return chars;
    }

    /**
     * Mask is key ^ table[i % 7]; with key 40 at index 0 it is 40 ^ 46 = 6.
     */
    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int mod = i % 7;
            int k;
            switch (mod) {
                case 0:
                    k = 46;
                    break;
                case 1:
                    k = 93;
                    break;
                case 2:
                    k = 79;
                    break;
                case 3:
                    k = 105;
                    break;
                case 4:
                    k = 71;
                    break;
                case 5:
                    k = 5;
                    break;
                default:
                    k = 112;
                    break;
            }
            chars[i] = (char) (ch ^ (key ^ k));
        }
        return new String(chars).intern();
    }
}
