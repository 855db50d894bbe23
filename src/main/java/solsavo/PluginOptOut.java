/*
 * Unchecked, so tool constructors can throw it without declaring it; its message carries the
 * reason given.
 */
package solsavo;

/**
 * Thrown by the constructor of a {@link Tool} that will not run in this
 * environment; the program then leaves the tool out without reporting an error.
 */
public class PluginOptOut extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PluginOptOut(String reason) {
        super(reason);
    }
}
