package unnamed;

/** Hears the stack frame list of a debug session after each change of its state. */
public interface StateCallback extends StateListener {
    void stateChanged(ListState state);

    private void update(Event event) {
        stateChanged(((ProjectContext) event.getSession()).getControls().getFrameState());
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
