package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** Work that needs the suspended program; run on the session's thread. */
public interface Task {
    /** @return false when the task could not run now and is to be queued again */
    boolean execute(DebugContext context);
}
