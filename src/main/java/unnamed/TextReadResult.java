/*
 * A plain holder whose package-private fields are filled in by the reader; only the error, chars
 * and length have getters.
 */
package unnamed;

/** The outcome of reading a text file: its characters, or an error message. */
public final class TextReadResult {
    boolean exists;
    String error;
    String warning;
    long lastModified;
    boolean encodingError;
    boolean hasBom;
    boolean malformed;
    char[] chars;
    /**
     * The count of valid chars, which can be less than the array length.
     */
    int length;

    /** The error message, or null if the file was read. */
    public String getError() {
        return error;
    }

    /** The characters read; only the first {@link #getLength()} are the text. Null if the file could not be read. */
    public char[] getChars() {
        return chars;
    }

    public int getLength() {
        return length;
    }
}
