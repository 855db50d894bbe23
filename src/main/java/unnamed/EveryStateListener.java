/*
 * Routes each of the five StateListener callbacks to the single anyStateChanged method. An
 * implementer writes that one method and still receives cleared, updated, entered and exited
 * events, each with the same Event object it was given.
 */
package unnamed;

/** Hears every change of a debug session's state alike. */
interface EveryStateListener extends StateListener {
    void anyStateChanged(Event event);

    @Override
    default void stateChanged(Event event) {
        anyStateChanged(event);
    }

    @Override
    default void stateCleared(Event event) {
        anyStateChanged(event);
    }

    @Override
    default void stateUpdated(Event event) {
        anyStateChanged(event);
    }

    @Override
    default void stateEntered(Event event) {
        anyStateChanged(event);
    }

    @Override
    default void stateExited(Event event) {
        anyStateChanged(event);
    }
}
