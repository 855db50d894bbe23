/*
 * Runs all coalescing timers on one lazily started daemon thread that shares this object's monitor
 * with every public method. The thread loops in fireDue, sleeping until the earliest pending fire
 * time. Register, unregister and reschedule call notifyAll so that it recomputes its sleep. The
 * firedAt map records each timer's fire time at the moment it fired. A timer whose fire time has
 * not changed since then is passed over, so one fire time yields one fire.
 */
package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the coalescing timers: one daemon thread sleeps until the earliest due
 * timer and fires every pending timer whose time has come, once per start.
 */
public final class TimerRegistry {
    /**
     * Created on first use inside the synchronized getInstance, so at most one registry exists.
     */
    private static TimerRegistry instance;

    private final List<CoalescingTimer> timers = new ArrayList<>();
    /** The fire time at which each timer was last fired, so that a start fires it once. */
    private final Map<CoalescingTimer, Long> firedAt = new IdentityHashMap<>();
    /**
     * Stays null until the first register. After that the same thread serves every later timer.
     */
    private Thread thread;

    private TimerRegistry() {
    }

    public static synchronized TimerRegistry getInstance() {
        if (instance == null) {
            instance = new TimerRegistry();
        }
        return instance;
    }

    public synchronized void register(CoalescingTimer timer) {
        timers.add(timer);
        if (thread == null) {
            // A daemon thread, so a registry with idle timers does not keep the JVM from exiting.
            thread = new Thread(this::run, "CoalescingTimer");
            thread.setDaemon(true);
            thread.start();
        }
        // Wakes the runner so that a new timer due sooner than the current sleep is seen at once.
        notifyAll();
    }

    public synchronized void unregister(CoalescingTimer timer) {
        timers.remove(timer);
        // Dropping the fired record means the timer fires again at its current fire time if it is
        // registered anew.
        firedAt.remove(timer);
        notifyAll();
    }

    /** Wakes the thread after a timer was started or its delay changed. */
    public synchronized void reschedule() {
        notifyAll();
    }

    /** Fires the due timers and returns the nanoseconds until the next one is due (0: none waiting). */
    synchronized long fireDue(long now) {
        long wait = 0;
        // Iterates over a copy, because fire() runs on this thread under the same reentrant lock.
        // A fire that registers or unregisters a timer would otherwise change the list mid-loop.
        for (CoalescingTimer timer : new ArrayList<>(timers)) {
            long fireTime = timer.getFireTime();
            Long last = firedAt.get(timer);
            // Timers that are not pending, or that were already fired for this exact fire time,
            // are ignored. They add nothing to the wait either, so the thread may sleep until
            // notified.
            if (!timer.isPending() || (last != null && last == fireTime)) {
                continue;
            }
            // The times are compared by subtraction rather than with a direct comparison, which
            // stays correct when System.nanoTime values wrap past Long.MAX_VALUE.
            if (fireTime - now <= 0) {
                firedAt.put(timer, fireTime);
                timer.fire();
            } else if (wait == 0 || fireTime - now < wait) {
                wait = fireTime - now;
            }
        }
        return wait;
    }

    /**
     * Holds the monitor except inside wait(), which releases it. So register, unregister and
     * reschedule only get in while the thread sleeps.
     */
    private synchronized void run() {
        while (true) {
            long wait = fireDue(System.nanoTime());
            try {
                if (wait == 0) {
                    // No timer is waiting, so the thread sleeps until some notifyAll.
                    wait();
                } else {
                    // Splits the nanoseconds into milliseconds and a 0–999999 nanosecond
                    // remainder. For example, 2_500_000 becomes wait(2, 500000). The sleep can
                    // also end early through notifyAll, which simply recomputes.
                    wait(wait / 1_000_000, (int) (wait % 1_000_000));
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop and with it the thread.
                return;
            }
        }
    }
}
