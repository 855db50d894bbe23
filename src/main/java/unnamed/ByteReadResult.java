/*
 * Holds the result of a file read, either an error message or a byte array with a separate length.
 * The error constructor leaves bytes null and length 0, so a null error marks success.
 */
package unnamed;

/** The outcome of reading the bytes of a file: the bytes, or an error message. */
public final class ByteReadResult {
    private final String error;
    private final byte[] bytes;
    private final int length;

    ByteReadResult(String error) {
        this.error = error;
        this.bytes = null;
        this.length = 0;
    }

    ByteReadResult(byte[] bytes, int length) {
        this.error = null;
        this.bytes = bytes;
        this.length = length;
    }

    public String getError() {
        return error;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getLength() {
        return length;
    }
}
