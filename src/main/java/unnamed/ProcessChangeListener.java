package unnamed;

/** Hears whether the program of a debug session runs, after each change of its state. */
public interface ProcessChangeListener extends StateListener {
    void processChanged(SizeEvent event);

    @Override
    default void stateChanged(Event event) {
        processChanged(new SizeEvent(event.getSession(), event.getContext(), false));
    }

    @Override
    default void stateCleared(Event event) {
        processChanged(new SizeEvent(event.getSession(), event.getContext(), true));
    }

    @Override
    default void stateUpdated(Event event) {
        processChanged(new SizeEvent(event.getSession(), event.getContext(), event.getSession().isRunning()));
    }

    @Override
    default void stateEntered(Event event) {
        processChanged(new SizeEvent(event.getSession(), event.getContext(), true));
    }

    @Override
    default void stateExited(Event event) {
        processChanged(new SizeEvent(event.getSession(), event.getContext(), false));
    }
}
