/*
 * Checked exception that holds only a message, with no cause and no position.
 */
package unnamed;

/** A type or method descriptor given by the user is malformed. */
public class CheckedFailure extends Exception {
    public CheckedFailure(String message) {
        super(message);
    }
}
