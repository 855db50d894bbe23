/*
 * Two outcomes: apply is handed the ProjectContext, and cancel reports none.
 */
package unnamed;

/** Waits for a debug session the main window starts: it is given the session, or told there is none. */
public interface ChoiceCallback {
    void apply(ProjectContext context);

    void cancel();
}
