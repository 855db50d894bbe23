/*
 * An immutable pair of the session and the optional stop context, passed unchanged to every
 * StateListener callback, including those that EveryStateListener funnels into one method.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** A change of a debug session's state; the context is the place where the program stopped, or null. */
public class Event {
    private final Scheduler session;
    private final DebugContext context;

    public Event(Scheduler session, DebugContext context) {
        this.session = session;
        this.context = context;
    }

    public Scheduler getSession() {
        return session;
    }

    public DebugContext getContext() {
        return context;
    }
}
