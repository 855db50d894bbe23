/*
 * Configures one language-support entry. It sets the name, extension and prefix from a three-entry
 * string table, a light gray accent of 202,202,202, enabled state, 'V' as both mnemonic and
 * shortcut, and an indent of 3 with auto-indent. getParser hands every instance the same lazily
 * created DefaultTokenMaker through a static field. createFactory builds a new one on each call.
 * Charset-aware encoding drops the charset and delegates to SegmentEncoder.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class GrayTokenStyle extends LanguageSupport {

    GrayTokenStyle() {
        this.name = s(2);
        this.extension = s(0);
        this.accentColor = new Color(202, 202, 202);
        this.enabled = true;
        this.prefix = s(1);
        this.mnemonic = this.shortcutKey = 'V';
        this.indentWidth = 3;
        this.autoIndent = true;
    }

    @Override
    public TokenSource getParser() {
        // Created on the first call; because the field is static, every later call on any instance
        // returns that same object.
        if (sharedStyle == null) {
            sharedStyle = new DefaultTokenMaker();
        }
        return sharedStyle;
    }

    @Override
    public Tokenizer createFactory() {
        // Unlike getParser, each call returns a new DefaultTokenMaker, so the result is never the
        // shared parser.
        return new DefaultTokenMaker();
    }

    @Override
    protected String encodeSegmentWithCharset(
        FormModel settings, char[] chars, int offset, Charset charset, String s
        ) {
        // The charset argument is dropped; only the settings, chars, offset and s reach
        // SegmentEncoder.
        return SegmentEncoder.encode(settings, chars, offset, s);
    }

    private static TokenSource sharedStyle;
    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Single-character strings get this extra XOR first, with the same value as the last
            // slot of the cycle.
            chars[0] ^= '\u001d';
        }
        return chars;
    }

    /**
     * Mask is key ^ table[i % 7]; with key 'e' (101) at index 0 it is 101 ^ 17 = 116.
     */
    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int mod = i % 7;
            int k;
            switch (mod) {
                case 0:
                    k = 17;
                    break;
                case 1:
                    k = 16;
                    break;
                case 2:
                    k = 117;
                    break;
                case 3:
                    k = 32;
                    break;
                case 4:
                    k = 12;
                    break;
                case 5:
                    k = 42;
                    break;
                default:
                    k = '\u001d';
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
        // The first chunk is 3 chars long; each later length is read from the char after the
        // previous chunk, until pos reaches the end.
        int step = 3;
        int pos = -1;
        while (true) {
            ++pos;
            String s4 = s1.substring(pos, pos + step);
            String s5 = xorDecode('e', toXorChars(s4));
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
