/*
 * A checked exception that carries only a message, with no cause.
 */
package unnamed;

/** A plug-in tool that does not fit the program's tool interface. */
public class ToolException extends Exception {
    private static final long serialVersionUID = 1L;

    public ToolException(String message) {
        super(message);
    }
}
