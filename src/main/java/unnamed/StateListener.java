/*
 * Declares the five callbacks of a debug session's state, each given its Event; an implementer
 * must handle all five.
 */
package unnamed;

/** Told of a debug session's state: entered (started), changed (stopped), updated, cleared (resumed), exited. */
public interface StateListener {
    void stateChanged(Event event);

    void stateCleared(Event event);

    void stateUpdated(Event event);

    void stateEntered(Event event);

    void stateExited(Event event);
}
