package unnamed;

import java.nio.charset.Charset;

class PlainTokenStyle extends LanguageSupport {

    PlainTokenStyle() {
        this.name = s(2);
        this.extension = s(0);
        this.shortcutKey = 'P';
    }

    @Override
    protected String encodeSegment(FormModel settings, char[] chars, int offset, String s) {
        return s(3);
    }

    @Override
    protected String encodeSegmentWithCharset(
        FormModel settings, char[] chars, int offset, Charset charset, String s
    ) {
        return s(1);
    }

    private static final String[] strings;

    private static String s(int i) {
        return strings[i];
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 14;
        }
        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int mod = i % 7;
            int k;
            switch (mod) {
                case 0:
                    k = ')';
                    break;
                case 1:
                    k = '/';
                    break;
                case 2:
                    k = '~';
                    break;
                case 3:
                    k = '\u0001';
                    break;
                case 4:
                    k = 28;
                    break;
                case 5:
                    k = '@';
                    break;
                default:
                    k = 14;
                    break;
            }
            chars[i] = (char) (ch ^ (key ^ k));
        }
        return new String(chars).intern();
    }

    // Decodes the string table: the first data string uses key 126, the second key 112.
    static {
        String[] str4 = new String[4];
        int j = 0;
        String s1 = "";
        int len1 = s1.length();
        int step = 3;
        int pos = -1;
        int key = 126;
        boolean second = false;
        while (true) {
            ++pos;
            String part = s1.substring(pos, pos + step);
            str4[j++] = xorDecode(key, toXorChars(part));
            if ((pos += step) < len1) {
                step = s1.charAt(pos);
            } else if (!second) {
                second = true;
                s1 = "";
                len1 = s1.length();
                step = 10;
                pos = -1;
                key = 112;
            } else {
                break;
            }
        }
        strings = str4;
    }
}
