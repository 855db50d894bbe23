/*
 * Fixes a wall-clock deadline when created; isCancelled is then polled. A 500 ms limit created at
 * time 1000 reports true after 1500.
 */
package unnamed;

/** Ends an evaluation that runs longer than its time limit. */
final class Cancellation {
    private final long deadline;

    Cancellation(long timeLimitMillis) {
        this.deadline = System.currentTimeMillis() + timeLimitMillis;
    }

    boolean isCancelled() {
        return System.currentTimeMillis() > deadline;
    }
}
