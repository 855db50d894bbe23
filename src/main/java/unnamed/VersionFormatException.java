/*
 * A checked exception that carries only its message, so callers must handle a malformed version
 * string.
 */
package unnamed;

/** Thrown when a version string does not have the form Version reads. */
public class VersionFormatException extends Exception {
    public VersionFormatException(String message) {
        super(message);
    }
}
