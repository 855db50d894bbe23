/*
 * Binds Ctrl+Up, Ctrl+Down and Ctrl+Home on a window's root component to actions that are given
 * this object, reusing StepControl.bind.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * The keys of a window that move the view of its focused component a line up, a line down or
 * back to the start (Ctrl+Up, Ctrl+Down, Ctrl+Home), through {@link ActionRouter#step}.
 */
class StepBindings {
    StepBindings(JComponent root) {
        // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever component of the window has the
        // focus, unless a binding of the focused component itself takes the key first.
        StepControl.bind(root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), root.getActionMap(), KeyEvent.VK_UP,
                "windowStepUp", new ArySelectUpAction(this));
        StepControl.bind(root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), root.getActionMap(), KeyEvent.VK_DOWN,
                "windowStepDown", new ArySelectDownAction(this));
        StepControl.bind(root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), root.getActionMap(), KeyEvent.VK_HOME,
                "windowStepZero", new ArySelectZeroAction(this));
    }
}
