/*
 * Turns a URL's file part into a local file path. Percent escapes are decoded, everything from the
 * last '!' on is cut off, up to two prefixes from urlPrefixes are stripped, slashes become the
 * platform separator, and on Windows a leading separator before a drive letter is dropped. The
 * static initializer fills the prefix table from two blocks.
 */
package unnamed;

import java.io.File;
import java.net.URL;

public final class UrlPaths {
    private static final String[] urlPrefixes;

    private UrlPaths() {
    }

    public static String toFilePath(URL url) {
        String fileNameString = UrlPaths.decodePercent(url.getFile());
        // 33 is '!'; for "/lib/app.jar!/res/x.png" only "/lib/app.jar" is kept.
        int separatorIndex = fileNameString.lastIndexOf(33);
        if (separatorIndex >= 0) {
            fileNameString = fileNameString.substring(0, separatorIndex);
        }
        if (fileNameString.startsWith(urlPrefixes[3])) {
            fileNameString = fileNameString.substring(urlPrefixes[1].length());
        }
        if (fileNameString.startsWith(urlPrefixes[0])) {
            fileNameString = fileNameString.substring(urlPrefixes[2].length());
        }
        // On Windows "/C:/dir/a.txt" becomes "\C:\dir\a.txt" here.
        if (File.separatorChar != '/') {
            fileNameString = fileNameString.replace('/', File.separatorChar);
        }
        // A drive colon at index 2 after a leading separator marks a Windows drive path, so
        // "\C:\dir\a.txt" becomes "C:\dir\a.txt".
        if (PlatformDetector.isWindows() && fileNameString.charAt(0) == File.separatorChar && fileNameString.length() > 2 && fileNameString.charAt(2) == ':') {
            fileNameString = fileNameString.substring(1);
        }
        return fileNameString;
    }

    /**
     * Turns each %XX escape into one character and copies other characters unchanged; empty input
     * or input without '%' is returned as is.
     */
    private static String decodePercent(String input) {
        int length = input.length();
        if (length == 0) {
            return input;
        }
        if (input.indexOf(37) < 0) {
            return input;
        }
        // Decoding only shrinks the text, so the input length is enough room.
        char[] buf = new char[length];
        int i = 0;
        int j = 0;
        while (i < length) {
            char c = input.charAt(i);
            if (c != '%') {
                buf[j++] = c;
            } else {
                // A '%' with fewer than two characters after it ends decoding, dropping it and
                // whatever follows.
                if (i >= length - 2) break;
                // Two hex digits form one character, e.g. "%20" gives 0x20, a space.
                buf[j++] = (char)(UrlPaths.hexDigitValue(input.charAt(++i)) << 4 | UrlPaths.hexDigitValue(input.charAt(++i)));
            }
            ++i;
        }
        return new String(buf, 0, j);
    }

    /**
     * Maps '0' to '9' to 0 to 9 and letters from 10 up, with 'a' and 'A' both 10 and 'f' 15; any
     * other character gives 0.
     */
    private static int hexDigitValue(int c) {
        if (c >= 48 && c <= 57) {
            return c - 48;
        }
        if (c >= 97 && c <= 122) {
            return c - 97 + 10;
        }
        if (c >= 65 && c <= 90) {
            return c - 65 + 10;
        }
        return 0;
    }

    private static char[] decodeChars(final String encoded) {
        final char[] val = encoded.toCharArray();
        if (val.length < 2) {
            val[0] ^= ':';
        }
        return val;
    }

    /**
     * XORs each character with key and a repeating seven-character sequence, then interns the
     * result.
     */
    private static String decodeString(int key, final char[] val) {
        for (int length = val.length, index = 0; length > index; ++index) {
            val[index] ^= key ^ switch (index % 7) {
                case 0 -> 'o';
                case 1 -> '^';
                case 2 -> 'M';
                case 3 -> 't';
                case 4 -> ',';
                case 5 -> 'u';
                default -> ':';
            };
        }
        return new String(val).intern();
    }


    static {
        // Reads length-prefixed pieces in two blocks, the first decoded with key 65 and the second
        // with key 32, filling four entries.
        String[] strings = new String[4];
        int idx = 0;
        String data = "";
        int length = data.length();
        int offset = -1;
        int len2 = 5;
        int key = 65;
        boolean secondBlock = false;

        while (true) {
            offset++;
            String piece = data.substring(offset, offset + len2);
            strings[idx++] = UrlPaths.decodeString(key, UrlPaths.decodeChars(piece));
            if ((offset += len2) < length) {
                len2 = data.charAt(offset);
                continue;
            }
            if (secondBlock) break;
            // the remaining entries come from a second block with its own key
            secondBlock = true;
            data = "";
            length = data.length();
            len2 = 5;
            offset = -1;
            key = 32;
        }
        urlPrefixes = strings;
    }
}
