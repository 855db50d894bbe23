/*
 * Keeps a static list of clear actions that caches register. clearAll runs them in registration
 * order.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Caches that hold screen-dependent things register how to empty themselves here. */
public final class CacheRegistry {
    /**
     * CopyOnWriteArrayList lets clearers be added or removed from any thread, even while clearAll
     * runs, and clearAll then works on a snapshot.
     */
    private static final List<Runnable> clearers = new CopyOnWriteArrayList<>();

    private CacheRegistry() {
    }

    public static void register(Runnable clearer) {
        // Registering the same Runnable twice makes it run twice.
        clearers.add(clearer);
    }

    /** Empties every registered cache, for instance after the theme or the screens changed. */
    public static void clearAll() {
        for (Runnable clearer : clearers) {
            clearer.run();
        }
    }

    public static void unregister(Runnable clearer) {
        // Removal matches by equals, so the same Runnable instance must be passed back; each call
        // removes one registration.
        clearers.remove(clearer);
    }
}
