/*
 * Resolves a relative path against a base URI. On Windows, when the base's path prefix and scheme
 * match entries of uriParts, it builds the result by hand: any fragment is cut from the relative
 * path, and a prefix, the base path and the remaining text are joined into a new URI keeping the
 * base's user info, host, port, query and fragment. In every other case, and when that
 * construction fails, URI.resolve is used.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

public class UriResolver {
    private static final String[] uriParts;

    /**
     * On non-Windows platforms the result is plain URI.resolve.
     */
    public static URI resolveUri(URI uri, String pathToResolve) {
        if (!PlatformDetector.isWindows()) {
            return uri.resolve(pathToResolve);
        }
        String currentPath = uri.getPath();
        String uriScheme = uri.getScheme();
        if (currentPath.startsWith(uriParts[0]) && uriScheme.equals(uriParts[1])) {
            if (!currentPath.endsWith("")) {
                currentPath = currentPath + "";
            }
            // 35 is '#'; for "a/b.html#top" only "a/b.html" is joined.
            int hashIndex = pathToResolve.indexOf(35);
            String stringToResolve = hashIndex >= 0
                ? pathToResolve.substring(0, hashIndex)
                : pathToResolve;
            try {
                return new URI(uriScheme, uri.getUserInfo(), uri.getHost(), uri.getPort(), uriParts[2] + currentPath + stringToResolve, uri.getQuery(), uri.getFragment());
            } catch (URISyntaxException e) {
                return uri.resolve(pathToResolve);
            }
        }
        return uri.resolve(pathToResolve);
    }


    private static char[] decodeChars(final String encoded) {
        final char[] val = encoded.toCharArray();
        if (val.length < 2) {
            val[0] ^= ';';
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
                case 0 -> '.';
                case 1 -> 'J';
                case 2 -> '@';
                case 3 -> '#';
                case 4 -> 'd';
                case 5 -> 'g';
                default -> ';';
            };
        }
        return new String(val).intern();
    }


    static {
        // Splits data into pieces whose lengths sit in the character following each piece, the
        // first length being 2, and decodes each with key 5.
        String[] strings = new String[3];
        int idx = 0;
        String data = "";
        int length = data.length();
        int offset = -1;
        int len2 = 2;

        while (true) {
            offset++;
            String piece = data.substring(offset, offset + len2);
            strings[idx++] = UriResolver.decodeString(5, UriResolver.decodeChars(piece));
            if ((offset += len2) >= length) break;
            len2 = data.charAt(offset);
        }
        uriParts = strings;
    }
}
