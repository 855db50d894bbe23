/*
 * Recognizes and strips two file name suffixes and hands out one shared file filter, all driven by
 * a string table that the static initializer builds once at class load. Every method reads that
 * table or the two suffix fields set from it; decode and toXorChars serve only the initializer.
 */
package unnamed;

public class FileExtensions {
    protected static final String extension;

    protected static final String altExtension;
    private static ExtensionFileFilter instance;
    private static final String[] strings;

    /**
     * Tries the strings[2] pattern before strings[1], trimming the length of extension or
     * altExtension respectively from the end; returns null when neither matches, so callers must
     * check.
     */
    public static String stripSuffix(String filename) {
        if (FileNameUtils.matches(filename, strings[2])) {
            return filename.substring(0, filename.length() - extension.length());
        } else if (FileNameUtils.matches(filename, strings[1])) {
            return filename.substring(0, filename.length() - altExtension.length());
        }
        return null;
    }

    public static String getSuffix() {
        return strings[4];
    }

    public static String getDotSuffix() {
        return extension;
    }

    public static String getDirSuffix() {
        return strings[0];
    }


    /**
     * Built on the first call and cached, so later calls return the same filter.
     */
    public static ExtensionFileFilter getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new ExtensionFileFilter(strings[3], strings[6]);
        return instance;
    }

    /**
     * True when the name matches either suffix field; no other table entries are consulted.
     */
    public static boolean isArchive(String filename) {
        return FileNameUtils.matches(filename, extension) || FileNameUtils.matches(filename, altExtension);
    }
    static {
        // Reads length-prefixed chunks: each chunk's length is the char that follows the previous
        // chunk, and pos++ steps past that length char. The first source uses key 38; once it runs
        // out, the second source is read with key 14, and reaching its end publishes the table and
        // both suffix fields.
        String[] decodedStrings = new String[8];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '(';
        int pos = -1;
        outer:
        while (true) {
            int key = 38;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decodedStrings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings = decodedStrings;
                        altExtension = decodedStrings[7];
                        extension = decodedStrings[5];
                        break outer;
                    default:
                        decodedStrings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '<';
                        pos = -1;
                        break;
                }
                key = 14;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * A one-char chunk gets an extra XOR with 0x18 before decoding.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        char[] buffer = chars;
        int i = 0;
        int length = buffer.length;
        for (; i < length; i++) {
            char mask = 0;
            switch (i % 7) {
                case 0:
                    mask = 0x23;
                    break;
                case 1:
                    mask = 0x06;
                    break;
                case 2:
                    mask = 0x0E;
                    break;
                case 3:
                    mask = 0x25;
                    break;
                case 4:
                    mask = 0x05;
                    break;
                case 5:
                    mask = 0x1C;
                    break;
                default:
                    mask = 0x18;
                    break;
            }
            // The effective mask is key XOR the position's mask; for key 38 at index 0 that is
            // 0x26 ^ 0x23 = 0x05, and index 7 repeats index 0.
            buffer[i] = (char) (buffer[i] ^ (key ^ mask));
        }

        return new String(buffer).intern();
    }
}
