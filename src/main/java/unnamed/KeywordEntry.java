/*
 * Holds one keyword for a lexer's table: its characters, the token type it maps to, and a flag. It
 * tests whether a scanned word, given as a char or code-point buffer with a length, is exactly
 * this keyword.
 */
package unnamed;

/** A keyword of a lexer's table: its text, the token it scans to, and a flag the lexer keeps with it. */
public class KeywordEntry {
    /**
     * Kept as chars so matching compares buffers without building a String.
     */
    private final char[] text;
    private final int tokenType;
    private final boolean reservedFlag;

    public KeywordEntry(String text, int tokenType) {
        this(text, tokenType, false);
    }

    public KeywordEntry(String text, int tokenType, boolean reservedFlag) {
        this.text = text.toCharArray();
        this.tokenType = tokenType;
        this.reservedFlag = reservedFlag;
    }

    /**
     * The word may be a longer buffer; only its first length characters count, and the length must
     * equal the keyword's exactly.
     */
    public boolean matches(char[] word, int length) {
        if (length != this.text.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (word[i] != this.text[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * A code point is compared with a char widened to int, so a supplementary character never
     * matches.
     */
    public boolean matches(int[] word, int length) {
        if (length != this.text.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (word[i] != this.text[i]) {
                return false;
            }
        }
        return true;
    }

    public int getTokenType() {
        return this.tokenType;
    }

    public boolean isReservedFlag() {
        return this.reservedFlag;
    }
}
