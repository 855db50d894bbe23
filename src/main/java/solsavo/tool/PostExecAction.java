/*
 * Passed to compileProject or executeCommand; it receives the context and how the command ended.
 */
package solsavo.tool;

/** Runs after a command started by a tool has ended. */
public interface PostExecAction {

    void execute(ActionContext context, PostExecData data);
}
