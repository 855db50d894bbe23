/*
 * Static helpers for matching names against patterns, ordering names, cleaning line endings and
 * building error excerpts.
 */
package unnamed;

/** Helpers for file names, paths and the characters in them. */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /**
     * Whether a file name matches a pattern, ignoring case: a pattern with '*' or '?' is a wildcard
     * pattern for the whole name, any other pattern is an ending such as ".java".
     */
    public static boolean matches(String name, String pattern) {
        // "Main.JAVA" matches ".java"; a pattern longer than the name gives a negative start, and
        // regionMatches then returns false.
        if (pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0) {
            return name.regionMatches(true, name.length() - pattern.length(), pattern, 0, pattern.length());
        }
        return globMatches(name, 0, pattern, 0);
    }

    private static boolean globMatches(String name, int n, String pattern, int p) {
        while (p < pattern.length()) {
            char pc = pattern.charAt(p);
            if (pc == '*') {
                // A star tries every split, from matching nothing to the whole rest: "a*.txt" on
                // "ab.txt" fails at i = 1 and succeeds at i = 2.
                for (int i = n; i <= name.length(); i++) {
                    if (globMatches(name, i, pattern, p + 1)) {
                        return true;
                    }
                }
                return false;
            }
            // '?' stands for any one character but not for the end of the name; other characters
            // are compared lower-cased.
            if (n >= name.length()
                    || (pc != '?' && Character.toLowerCase(pc) != Character.toLowerCase(name.charAt(n)))) {
                return false;
            }
            n++;
            p++;
        }
        return n == name.length();
    }

    /** Orders names ignoring case first, then by case. */
    public static int compareNames(String a, String b) {
        // "abc" and "ABC" tie when case is ignored; compareTo then puts "ABC" first, since
        // upper-case letters have lower codes.
        int compare = a.compareToIgnoreCase(b);
        return compare != 0 ? compare : a.compareTo(b);
    }

    public static int countChar(String text, char c) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /** The index of the next separator at or after start, or -1. */
    public static int indexOfSeparator(char[] path, int start, char separator) {
        for (int i = start; i < path.length; i++) {
            if (path[i] == separator) {
                return i;
            }
        }
        return -1;
    }

    /** Turns CR LF and lone CR into LF in the first length characters and returns the new length. */
    public static int normalizeNewlines(char[] chars, int length) {
        // Works in place: out never passes i, so no write overwrites a character still to be read.
        int out = 0;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            if (c == '\r') {
                c = '\n';
                // "a\r\nb" with length 4 becomes "a\nb" and returns 3; characters past the
                // returned length keep their old values.
                if (i + 1 < length && chars[i + 1] == '\n') {
                    i++;
                }
            }
            chars[out++] = c;
        }
        return out;
    }

    /** The text of up to 20 characters before offset and the character at it, to show where an error is. */
    public static String excerpt(char[] data, int count, int offset) {
        int start = Math.max(0, offset - 20);
        int end = Math.min(count, offset + 1);
        // For offset 5 this gives characters 0 to 5; an offset far past count puts end below
        // start, so the length is clamped to 0.
        return new String(data, start, Math.max(0, end - start));
    }

    /** The value of a hexadecimal digit, or -1 if the character is none. */
    public static byte hexDigitValue(char c) {
        return (byte) Character.digit(c, 16);
    }

    /** The Java source escape of a character, such as \u00e9. */
    public static String escapeUnicode(char c) {
        return String.format("\\u%04x", (int) c);
    }
}
