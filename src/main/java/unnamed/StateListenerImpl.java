/*
 * Forwards each debug-session state callback to the debugger panel. Every call goes through
 * SwingUtilities.invokeLater, so the panel is touched only on the Swing event thread, whatever
 * thread reports the event.
 */
package unnamed;

import javax.swing.SwingUtilities;

/** Keeps the debugger window in step with its debug session. */
class StateListenerImpl implements StateListener {
    private final DebugPanelListener panel;

    StateListenerImpl(DebugPanelListener panel) {
        this.panel = panel;
    }

    /** The program stopped: the variables of where it stands, and the dialogs read again. */
    @Override
    public void stateChanged(Event event) {
        SwingUtilities.invokeLater(() -> {
            panel.showVariables();
            // Menu listeners are told after the variables are shown, in the same queued task.
            panel.notifyMenuListeners();
        });
    }

    /** The program runs on: it has no variables to show until it stops. */
    @Override
    public void stateCleared(Event event) {
        SwingUtilities.invokeLater(panel::showVariables);
    }

    /** Another stack frame was chosen, or a value changed. */
    @Override
    public void stateUpdated(Event event) {
        SwingUtilities.invokeLater(panel::showVariables);
    }

    @Override
    public void stateEntered(Event event) {
        SwingUtilities.invokeLater(panel::showVariables);
    }

    /** The program ended: the window lets the session go. */
    @Override
    public void stateExited(Event event) {
        SwingUtilities.invokeLater(() -> {
            // By the time this runs the panel may hold another session. Only the exit of the
            // session it holds closes the panel's view, and the session is cleared only after
            // onSessionClosed has run.
            if (panel.getSession() == event.getSession()) {
                panel.onSessionClosed();
                panel.setSession(null);
            }
        });
    }
}
