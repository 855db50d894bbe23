/*
 * Finds the file-system location a class was loaded from. resolveCodeLocation tries the class's
 * code source first, then a resource named from its simple name plus lookupStrings[0], then its
 * package resource. It turns that URL into a File through a URI, falling back to
 * UrlPaths.toFilePath. findClassRoot builds on it and moves once more to the parent when the
 * result is not a directory. The static initializer fills the lookup table once, before either
 * method can run.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

public class ClassLocator {
    /**
     * Filled by the static initializer; entry 0 is a suffix for the class resource name and entry
     * 1 is a file name pattern for results kept as they are.
     */
    private static final String[] lookupStrings;

    /**
     * Returns a directory where it can: a non-directory result, including one resolveCodeLocation
     * kept for matching lookupStrings[1], is replaced by its parent, and null passes through when
     * no URL was found.
     */
    public static File findClassRoot(final Class<?> clazz) {
        final File urlFile = resolveCodeLocation(clazz);
        if (urlFile != null) {
            if (!urlFile.isDirectory()) {
                final File parent = urlFile.getParentFile();
                if (parent != null) {
                    return parent;
                }
            }
        }

        return urlFile;
    }

    public static File resolveCodeLocation(final Class<?> c) {
        File urlFile = null;

        // Retrieve the URL
        URL url = null;
        // The code source can be null and so can its location, so each lookup falls through to the
        // next one.
        CodeSource locationCodeSource = c.getProtectionDomain().getCodeSource();
        if (locationCodeSource != null) {
            url = locationCodeSource.getLocation();
        }
        if (url == null) {
            String cls = JavaUtils.getSimpleClassName(c) + lookupStrings[0];
            url = c.getResource(cls);
        }
        if (url == null) {
            url = c.getResource(""); //$NON-NLS-1$
        }

        if (url == null) {
            return null;
        }

        // Convert the URL to a file
        try {
            // new File(URI) accepts only absolute file: URIs and throws IllegalArgumentException
            // for others, while bad syntax throws URISyntaxException; both leave urlFile null for
            // the fallback below.
            URI uri = new URI(url.toString());
            urlFile = new File(uri);
        } catch (final URISyntaxException | IllegalArgumentException e) {
        }
        if (urlFile == null) {
            urlFile = new File(UrlPaths.toFilePath(url));
        }

        // A non-directory whose name matches lookupStrings[1] is returned as is; any other file is
        // replaced by its parent directory when it has one.
        if (!urlFile.isDirectory()) {
            if (FileNameUtils.matches(urlFile.getName(), lookupStrings[1])) {
                return urlFile;
            }
            final File parent = urlFile.getParentFile();
            if (parent != null) {
                return parent;
            }
        }

        return urlFile;
    }

    static {
        // Decodes the packed string table; every chunk after the first is preceded by its length.
        String[] a = new String[2];
        int count = 0;
        String packed = "";
        // The first chunk has a fixed length of 6; each later length is the numeric value of one
        // char, which pos then skips.
        int chunkLength = 6;
        int pos = 0;
        while (true) {
            a[count++] = decodeXor(9, toXorChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        lookupStrings = a;
    }

    /**
     * Only a one-char input gets an extra XOR with 'e' before decodeXor; longer inputs are
     * returned unchanged.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'e';
        }
        return chars;
    }

    /**
     * XORs each char in place with seed ^ mask, where mask repeats every seven positions; with
     * seed 9, positions 0 and 7 both use 9 ^ 0x1f = 0x16. The result is interned, so equal decoded
     * texts share one instance.
     */
    private static String decodeXor(int seed, char[] encoded) {
        for (int i = 0, length = encoded.length; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = '\u001f'; break;
                case 1: mask = '2'; break;
                case 2: mask = 'Q'; break;
                case 3: mask = '^'; break;
                case 4: mask = '|'; break;
                case 5: mask = '\t'; break;
                default: mask = 'e';
            }
            encoded[i] ^= (char) (seed ^ mask);
        }
        return new String(encoded).intern();
    }
}
