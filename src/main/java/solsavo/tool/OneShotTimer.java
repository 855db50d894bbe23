/*
 * Thin wrapper over one CoalescingTimer: each method forwards to it, with clean cancelling it,
 * isRunning reporting whether it is pending and getExpirationTime returning its fire time.
 */
package solsavo.tool;

import java.awt.event.ActionListener;

import unnamed.CoalescingTimer;

public class OneShotTimer {

    private final CoalescingTimer m_timer;

    public OneShotTimer(long delay, ActionListener listener) {
        // The repeat choice is left to CoalescingTimer's two-argument form.
        m_timer = new CoalescingTimer(delay, listener);
    }

    public OneShotTimer(long delay, ActionListener listener, boolean repeats) {
        m_timer = new CoalescingTimer(delay, listener, repeats);
    }

    public void clean() {
        m_timer.cancel();
    }

    public long getExpirationTime() {
        return m_timer.getFireTime();
    }

    public boolean isRunning() {
        return m_timer.isPending();
    }

    public void setDelay(long delay) {
        m_timer.setDelay(delay);
    }

    public void start() {
        m_timer.start();
    }
}
