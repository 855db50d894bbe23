/*
 * Adapts the five state callbacks into one processChanged call carrying a running flag. The flag
 * is true on cleared and entered, false on changed and exited, and read from the session on
 * update.
 */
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

    /** A view asked for a new reading: the program runs unless a debug session says it stands still. */
    @Override
    default void stateUpdated(Event event) {
        Scheduler session = event.getSession();
        // A ProjectContext reports whether it is suspended, so running is the negation of that.
        // Any other session answers through isRunning.
        boolean running = session instanceof ProjectContext ? !((ProjectContext) session).isSuspended() : session.isRunning();
        processChanged(new SizeEvent(session, event.getContext(), running));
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
