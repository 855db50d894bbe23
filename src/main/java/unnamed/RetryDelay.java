/*
 * A static helper for pausing between attempts at an operation.
 */
package unnamed;

/** Waits a little before an operation is tried again. */
public final class RetryDelay {
    private RetryDelay() {
    }

    /** Sleeps for the given milliseconds; an interrupt ends the wait early and stays set. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller's retry loop see the interrupt and
            // stop.
            Thread.currentThread().interrupt();
        }
    }
}
