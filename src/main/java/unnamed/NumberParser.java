/*
 * Reads an optional minus sign and a run of ASCII digits at a position and returns the value and
 * end index. Failure is reported through the result's invalid flag, not an exception.
 */
package unnamed;

/** Reads a decimal integer, with an optional minus sign, from a position of a text. */
final class NumberParser {
    private NumberParser() {
    }

    static ParsedNumber parse(String text, int start) {
        int pos = start;
        boolean negative = pos < text.length() && text.charAt(pos) == '-';
        if (negative) {
            pos++;
        }
        int digitsStart = pos;
        while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
            pos++;
        }
        // No digit after the optional sign, as with "-" or "x", gives an invalid result ending at
        // start.
        if (pos == digitsStart) {
            return new ParsedNumber(0, start, true);
        }
        try {
            // The substring starts at start, so it includes the minus. For "-42x" at 0 the value
            // is -42 and the end is 3.
            return new ParsedNumber(Long.parseLong(text.substring(start, pos)), pos, false);
        } catch (NumberFormatException ex) {
            // Too many digits to fit in a long also gives an invalid result.
            return new ParsedNumber(0, start, true);
        }
    }
}
