/*
 * A debug event that can also find the source file of the place where the program stopped, through
 * the session's current location.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** Event handed to process listeners when the debugged program stopped with work for them. */
public class Context extends Event {
    public Context(Scheduler session, DebugContext context) {
        super(session, context);
    }

    /** The source file (in an open project) of the place where the program stopped, or null. */
    public java.io.File getFile() {
        // Only a ProjectContext session has a current location; any other session gives null.
        if (!(getSession() instanceof ProjectContext)) {
            return null;
        }
        ProjectSelection place = BuildUtils.findSelection(((ProjectContext) getSession()).getCurrentLocation());
        // Null when no selection is found for the location; otherwise the selection's first file.
        return place == null ? null : place.first();
    }
}
