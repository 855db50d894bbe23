/*
 * Signals that text could not be converted between characters and bytes, and keeps the position of
 * the failure for callers to read through errorOffset().
 */
package unnamed;

/** Text cannot be converted between characters and bytes in a charset. */
public class EncodingException extends Exception {
    private final int errorOffset;

    public EncodingException(String message, int errorOffset) {
        super(message);
        this.errorOffset = errorOffset;
    }

    /** The index of the first character (when encoding) or byte (when decoding) that failed, or -1. */
    public int errorOffset() {
        return errorOffset;
    }
}
