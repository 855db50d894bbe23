/*
 * Handed to a tool action's execute and passed on to executeCommand.
 */
package solsavo.tool;

/** A button that shows whether the command it started is still running. */
public interface Highlightable {

    void setHighlighted(boolean highlighted);
}
