/*
 * An event that carries one flag, fixed at construction, telling whether the session's program is
 * running.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** Whether the program of a debug session runs or stands still. */
public class SizeEvent extends Event {
    private final boolean running;

    public SizeEvent(Scheduler session, DebugContext context, boolean running) {
        super(session, context);
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
