/*
 * Keeps listeners in a copy-on-write list, so adding or removing one while a loop runs over a
 * snapshot leaves that loop unchanged.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners that may be added and removed while they are being notified. */
public class ListenerList<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.add(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    /** The listeners at this moment; later changes do not show in the returned list. */
    public List<T> getListeners() {
        // List.copyOf gives an unmodifiable list.
        return List.copyOf(listeners);
    }
}
