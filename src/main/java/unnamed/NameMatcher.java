/*
 * Splits settings text into lines.
 */
package unnamed;

/** Splits settings texts into their lines. */
final class NameMatcher {
    private NameMatcher() {
    }

    /** The lines of the text (any line break), without the empty ones at its end; none for an empty text. */
    static String[] splitLines(String text) {
        if (text == null || text.isEmpty()) {
            return new String[0];
        }
        // "\r\n" is tried first so it counts as one break. Trailing empty strings are dropped by
        // split, so "a\n\n" gives only "a".
        return text.split("\r\n|\r|\n");
    }
}
