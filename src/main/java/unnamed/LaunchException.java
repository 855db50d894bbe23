/*
 * Signals that an external process could not be started, with a message saying why.
 */
package unnamed;

/** An external process could not be started. */
public class LaunchException extends Exception {
    public LaunchException(String message) {
        super(message);
    }
}
