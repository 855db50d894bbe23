/*
 * Gives out increasing long ids from one shared atomic counter, starting at 1, so callers on any
 * thread get distinct ids in a run.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/** Hands out ids unique in this run, for tree items that have no id of their own. */
public final class IdSource {
    private static final AtomicLong lastId = new AtomicLong();

    private IdSource() {
    }

    public static long next() {
        return lastId.incrementAndGet();
    }
}
