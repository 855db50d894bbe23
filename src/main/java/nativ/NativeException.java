/*
 * Checked, carrying a message and an underlying cause, which may be null.
 */
package nativ;

/** Thrown when a call into the native library is not possible or fails. */
public class NativeException extends Exception {
    public NativeException(String message, Throwable cause) {
        super(message, cause);
    }
}
