/*
 * An immutable holder of one suspend count fixed at construction; it does not follow later changes
 * of the thread.
 */
package unnamed;

/** How often a thread has been suspended, as read when its tree item was updated. */
public final class ThreadSuspend {
    private final int suspendCount;

    public ThreadSuspend(int suspendCount) {
        this.suspendCount = suspendCount;
    }

    public int getSuspendCount() {
        return suspendCount;
    }
}
