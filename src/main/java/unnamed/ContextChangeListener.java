/*
 * Turns every state change into a contextChanged call that carries the selection for the event's
 * context.
 */
package unnamed;

/** Hears which stack frame of a debug session is chosen, after each change of its state. */
public interface ContextChangeListener extends EveryStateListener {
    void contextChanged(SelectionEvent event);

    @Override
    default void anyStateChanged(Event event) {
        // The session must be a ProjectContext, or the cast throws ClassCastException.
        contextChanged(((ProjectContext) event.getSession()).getControls().getSelection(event.getContext()));
    }
}
