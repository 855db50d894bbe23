/*
 * Mouse listener for a task-bar split button. Entering or leaving the button asks it to refresh if
 * its window's state changed. A double click toggles the window between maximized and normal.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Keeps a task-bar button in step with its window while the mouse is on it; a double click maximizes the
 * window or gives it back its own size.
 */
class ButtonMouse extends MouseAdapter {
    private final SplitButton button;
    private final TitleBarMenu owner;

    ButtonMouse(SplitButton button, TitleBarMenu owner) {
        this.button = button;
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        button.refreshIfStateChanged();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        button.refreshIfStateChanged();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Single clicks, and any click while the owning menu is disabled, are ignored.
        if (e.getClickCount() != 2 || !owner.isEnabled()) {
            return;
        }
        InternalFrame frame = button.frame;
        // A maximized window goes to NORMAL; a window in any other state, including NORMAL, goes
        // to MAXIMIZED.
        WindowState target = frame.getWindowState() == WindowState.MAXIMIZED ? WindowState.NORMAL
                : WindowState.MAXIMIZED;
        // If the window does not allow the target state, the double click does nothing.
        if (frame.getAllowedStates().contains(target)) {
            frame.setWindowState(target);
        }
    }
}
