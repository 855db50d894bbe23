/*
 * Checked exception thrown by Checker, with its message already built by Checker.message.
 */
package unnamed;

/** A check of a text found a fault; the message is the formatted diagnostic. */
public class CheckException extends Exception {
    public CheckException(String message) {
        super(message);
    }
}
