/*
 * Lets callers check isPending and receive the context at a stop.
 */
package unnamed;

/** Told when the debugged program stops; a pending listener waits for the next stop to do its work. */
public interface ProcessListener {
    boolean isPending();

    void handle(Context context);
}
