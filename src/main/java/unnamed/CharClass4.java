/*
 * Looks up digit classes of ASCII characters in a 128-entry bit table filled once at class load.
 * hasKind tests any mix of the DIGIT, HEX and OCTAL bits.
 */
package unnamed;

/** Digit kinds of ASCII characters, for number scanning in the lexers. */
final class CharClass4 {
    static final int DIGIT = 0x01;
    static final int HEX = 0x02;
    static final int OCTAL = 0x20;

    private static final byte[] KINDS = new byte[128];

    static {
        for (int c = '0'; c <= '9'; c++) {
            // 0 to 7 carry all three bits, while 8 and 9 are digits and hex but not octal.
            KINDS[c] = (byte) (DIGIT | HEX | (c <= '7' ? OCTAL : 0));
        }
        for (int c = 'a'; c <= 'f'; c++) {
            // Letters a to f, in both cases, are hex only and never count as digits.
            KINDS[c] = HEX;
            KINDS[c - 'a' + 'A'] = HEX;
        }
    }

    private CharClass4() {
    }

    static boolean hasKind(int c, int kind) {
        // Negative values, such as an end-of-input marker, and non-ASCII code points are simply
        // false.
        return c >= 0 && c < KINDS.length && (KINDS[c] & kind) != 0;
    }

    static boolean isDigit(int c) {
        return hasKind(c, DIGIT);
    }

    static boolean isHexDigit(int c) {
        return hasKind(c, HEX);
    }
}
