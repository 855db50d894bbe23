/*
 * Wraps one ActionListener in a timer that the shared TimerRegistry schedules. Each instance
 * registers itself when it is built, and start, scheduleAt and setDelay ask the registry to
 * reschedule after changing the timing. fire() passes delivery to the Swing event thread, where
 * the listener runs only if the timer is still pending, and a one-shot timer then unregisters
 * itself. stop() only clears pending and leaves fireTime and registration as they are.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class CoalescingTimer {
    /**
     * Set once by the static initializer and used as the command string of every event this class
     * sends.
     */
    private static final String actionCommand;

    private boolean repeats;
    private boolean pending;
    private long delay;
    /**
     * Absolute time on the System.nanoTime scale; Long.MAX_VALUE until start or scheduleAt sets
     * it.
     */
    private long fireTime;
    private ActionListener listener;

    private final Runnable fireTask = () -> {
        // pending is checked again because stop() may run after fire() posts this task but before
        // the event thread runs it; without the check a stopped timer would still notify.
        if (!pending) {
            return;
        }
        pending = false;
        ActionEvent e = new ActionEvent(CoalescingTimer.this, ActionEvent.ACTION_PERFORMED, actionCommand);
        listener.actionPerformed(e);
        // A one-shot timer removes itself from the registry after its first delivery.
        if (!repeats) {
            cancel();
        }
    };

    public CoalescingTimer(long initialDelayInNanos, ActionListener listener) {
        this(initialDelayInNanos, listener, false);
    }

    public CoalescingTimer(long initialDelayInNanos, ActionListener listener, boolean repeats) {
        delay = initialDelayInNanos;
        fireTime = Long.MAX_VALUE;
        this.listener = listener;
        this.repeats = repeats;
        // Registration happens here rather than in start(), so an instance stays registered until
        // cancel() even if it never starts.
        TimerRegistry.getInstance().register(this);
    }

    public void cancel() {
        TimerRegistry.getInstance().unregister(this);
    }

    public long getDelay() {
        return delay;
    }

    public long getFireTime() {
        return fireTime;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Only the stored delay changes and fireTime keeps its value, so a new delay takes effect at
     * the next start().
     */
    public void setDelay(long delayInNanos) {
        delay = delayInNanos;
        TimerRegistry.getInstance().reschedule();
    }

    public void start() {
        pending = true;
        // Example: a delay of 5,000,000 ns with nanoTime at 100 gives fireTime 5,000,100.
        fireTime = System.nanoTime() + delay;
        TimerRegistry.getInstance().reschedule();
    }

    /**
     * fireTime must be on the System.nanoTime scale, not wall-clock milliseconds.
     */
    public void scheduleAt(long fireTime) {
        pending = true;
        this.fireTime = fireTime;
        TimerRegistry.getInstance().reschedule();
    }

    public void stop() {
        pending = false;
    }

    synchronized void fire() {
        if (!pending) {
            return;
        }
        // The listener never runs on the calling thread; delivery is queued on the Swing event
        // thread.
        SwingUtilities.invokeLater(fireTask);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    /**
     * Same in-place XOR scheme as elsewhere; with seed 54, position 0 uses 54 ^ 'x' = 0x4e.
     */
    private static String decodeXor(int seed, char[] encoded) {
        for (int i = 0, length = encoded.length; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 'x'; break;
                case 1: mask = '"'; break;
                case 2: mask = 'X'; break;
                case 3: mask = 'F'; break;
                case 4: mask = '_'; break;
                case 5: mask = '3'; break;
                default: mask = '/';
            }
            encoded[i] ^= (char) (seed ^ mask);
        }
        return new String(encoded).intern();
    }

    static {
        actionCommand = decodeXor(54, toXorChars(""));
    }
}
