/*
 * A checked exception that carries only its message, so callers must catch or declare it.
 */
package unnamed;

/** A scope cannot follow a rename of its class or method. */
public class UpdateException extends Exception {
    public UpdateException(String message) {
        super(message);
    }
}
