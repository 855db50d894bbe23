/*
 * ExecUtils calls this on the event thread after the watched process's output has ended and the
 * process has exited.
 */
package unnamed;

import solsavo.tool.PostExecData;

/** Called when an external command or program that the program started has ended. */
public interface ExecCallback {
    void postExec(PostExecData data);
}
