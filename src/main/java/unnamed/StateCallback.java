/*
 * Turns every debug-session state event into a stateChanged call with that session's frame state,
 * casting the session to ProjectContext.
 */
package unnamed;

/** Hears the stack frame list of a debug session after each change of its state. */
public interface StateCallback extends EveryStateListener {
    void stateChanged(ListState state);

    @Override
    default void anyStateChanged(Event event) {
        stateChanged(((ProjectContext) event.getSession()).getControls().getFrameState());
    }
}
