/*
 * Configures a language-support entry with name and extension from a three-entry table. It sets a
 * purple accent of 160,130,255, disabled state, no prefix, 'X' as both mnemonic and shortcut, and
 * an indent of 3 with auto-indent. getParser lazily creates one AltTokenMaker and shares it across
 * all instances through a static field. Charset-aware encoding ignores every argument and returns
 * table entry 0.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class PurpleTokenStyle extends LanguageSupport {

    PurpleTokenStyle() {
        this.name = s(1);
        this.extension = s(2);
        this.accentColor = new Color(160, 130, 255);
        // Starts disabled and with a null prefix, the opposite of the gray style.
        this.enabled = false;
        this.prefix = null;
        this.mnemonic = this.shortcutKey = 'X';
        this.indentWidth = 3;
        this.autoIndent = true;
    }

    @Override
    public TokenSource getParser() {
        // Built on the first call and then returned to every instance, since the field is static.
        if (sharedStyle == null) {
            sharedStyle = new AltTokenMaker();
        }
        return sharedStyle;
    }

    @Override
    protected String encodeSegmentWithCharset(
        FormModel settings, char[] chars, int offset, Charset charset, String s
        ) {
        // All arguments are ignored; every call returns the same table entry.
        return s(0);
    }

    private static TokenSource sharedStyle;
    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Extra XOR with 25 for one-character strings, equal to the last mask slot.
            chars[0] ^= '\u0019';
        }
        return chars;
    }

    /**
     * Mask is key ^ table[i % 7]; with key 'j' (106) at index 0 it is 106 ^ 81 = 59.
     */
    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int mod = i % 7;
            int k;
            switch (mod) {
                case 0:
                    k = 81;
                    break;
                case 1:
                    k = 58;
                    break;
                case 2:
                    k = 56;
                    break;
                case 3:
                    k = 28;
                    break;
                case 4:
                    k = 20;
                    break;
                case 5:
                    k = 100;
                    break;
                default:
                    k = '\u0019';
                    break;
            }
            chars[i] = (char) (ch ^ (key ^ k));
        }
        return new String(chars).intern();
    }

    // Decodes the string table.
    static {
        String[] str3 = new String[3];
        int j = 0;
        String s1 = "";
        int len1 = s1.length();
        // First chunk is 39 chars long; after it, the char at pos gives the next chunk's length.
        int step = 39;
        int pos = -1;
        while (true) {
            ++pos;
            String s4 = s1.substring(pos, pos + step);
            String s5 = xorDecode('j', toXorChars(s4));
            str3[j++] = s5;
            if ((pos += step) >= len1) {
                break;
            }
            step = s1.charAt(pos);
        }
        strings = str3;
    }

    private static String s(int i) {
        return strings[i];
    }
}
