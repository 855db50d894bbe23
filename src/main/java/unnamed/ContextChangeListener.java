package unnamed;

/** Hears which stack frame of a debug session is chosen, after each change of its state. */
public interface ContextChangeListener extends StateListener {
    void contextChanged(SelectionEvent event);

    private void update(Event event) {
        contextChanged(((ProjectContext) event.getSession()).getControls().getSelection(event.getContext()));
    }

    @Override
    default void stateChanged(Event event) {
        update(event);
    }

    @Override
    default void stateCleared(Event event) {
        update(event);
    }

    @Override
    default void stateUpdated(Event event) {
        update(event);
    }

    @Override
    default void stateEntered(Event event) {
        update(event);
    }

    @Override
    default void stateExited(Event event) {
        update(event);
    }
}
