/*
 * Checked exception carrying only a message, thrown when typed scope parts fail.
 */
package unnamed;

/** The parts of a scope the user typed do not make a scope. */
public class ScopeConfigException extends Exception {
    public ScopeConfigException(String message) {
        super(message);
    }
}
