/*
 * Drives a toggle button's pressed look from the debug session rather than from clicks; the
 * model's stored selection is never read.
 */
package unnamed;

import javax.swing.JToggleButton;

/** The model of a tool-bar button that stays pressed while the program of the debugger window stands still. */
class StepButtonModel extends JToggleButton.ToggleButtonModel {
    private static final long serialVersionUID = 1L;

    private final transient DebugPanelListener panel;

    StepButtonModel(DebugPanelListener panel) {
        this.panel = panel;
    }

    @Override
    public boolean isSelected() {
        ProjectContext session = panel.getSession();
        // Selected only while a session exists, is running and is suspended; without a session the
        // result is false.
        return session != null && session.isRunning() && session.isSuspended();
    }
}
