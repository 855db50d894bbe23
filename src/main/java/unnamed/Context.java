package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** Event handed to process listeners when the debugged program stopped with work for them. */
public class Context extends Event {
    public Context(Scheduler session, DebugContext context) {
        super(session, context);
    }
}
