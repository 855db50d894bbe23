package unnamed;

/**
 * Holds a version string and product name.
 *
 */
public final class VersionUtil {

    /**
     * Cached normalized version.
     *
     */
    private static String cachedVersion;

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        outer:
        while (true) {
            int key = 40;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 82;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Utility classes should not have a public or default constructor.
     *
     */
    private VersionUtil() {
    }

    /**
     * Returns the product name.
     */
    public static String getProductName() {
        return strings[3];
    }

    /**
     * Returns the full version string.
     */
    public static String getVersionString() {
        return strings[1];
    }

    /**
     * Returns the version string with its suffix after the last '_' removed,
     * computed once and cached.
     *
     * @return normalized version
     */
    public static String getNormalizedVersion() {
        if (cachedVersion != null) {
            return cachedVersion;
        }

        cachedVersion = getVersionString();
        // Strip the part after the last '_' and adjust the end depending on how the rest ends.
        if (cachedVersion.matches(strings[2])) {
            cachedVersion = cachedVersion.substring(0, cachedVersion.lastIndexOf('_'));
            
            if (cachedVersion.endsWith(strings[4]) || cachedVersion.endsWith(strings[0])) {
                cachedVersion = cachedVersion.substring(0, cachedVersion.length() -1);
            }
            else if ((cachedVersion.endsWith(strings[6]) || cachedVersion.endsWith(strings[5])) && cachedVersion.length() >= 3) {
                cachedVersion = cachedVersion.substring(0, cachedVersion.length() -2);

                int incIndex = cachedVersion.length() -1;
                while (incIndex >= 0) {
                    char ch = cachedVersion.charAt(incIndex);
                    if (ch == '0') {
                        incIndex--;
                        continue;
                    }
                    if (ch >= '1' && ch <= '9') {
                        cachedVersion = cachedVersion.substring(0, incIndex) + ((char) (ch -1)) + cachedVersion.substring(incIndex + 1);
                    }

                    break;
                }
            }
        }
        return cachedVersion;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // XOR-decodes the characters with the key and a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
