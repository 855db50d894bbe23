/*
 * Passed to ActionContext's prepareExec and executeCommand.
 */
package solsavo.tool;

/** What a command that a tool runs stands for. */
public enum ExecType {
    COMPILE, RUN, DEBUG
}
