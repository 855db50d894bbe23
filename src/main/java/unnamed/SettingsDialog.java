/*
 * Builds a non-modal options dialog for a debug panel, with a combo box of highlight style labels
 * and the panel's own speed panel, which is enabled only while the panel has a session.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The options of the debugger window: how found places are shown, and (while a program is being
 * debugged) the speed of the automatic modes.
 */
class SettingsDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /** The ways to show a found place, by their labels. */
    final JComboBox<String> modeBox = new JComboBox<>();
    private final JPanel speedPanel;

    SettingsDialog(DebugPanelListener panel, ActionRouter owner) {
        super(owner, "Debugger Options", false);
        // Items are added in values() order, so the selected index maps back to the same
        // HighlightStyle in the listener below.
        for (HighlightStyle style : HighlightStyle.values()) {
            modeBox.addItem(style.getLabel());
        }
        // The current mode is selected before the listener is added, so this setup never calls
        // setMode.
        modeBox.setSelectedItem(panel.getMode().getLabel());
        modeBox.addActionListener(e -> {
            HighlightStyle chosen = HighlightStyle.values()[modeBox.getSelectedIndex()];
            // Only a real change reaches the panel.
            if (chosen != panel.getMode()) {
                panel.setMode(chosen);
            }
        });
        ContentPanel content = new ContentPanel();
        content.addLabel("Show found places:", 0);
        content.add(modeBox, ContentPanel.FILL_X | ContentPanel.ROW_END);
        speedPanel = panel.getSpeedPanel();
        JPanel speedRow = new JPanel(new BorderLayout());
        speedRow.add(new JLabel("Speed of auto-step and auto-resume:"), BorderLayout.NORTH);
        speedRow.add(speedPanel, BorderLayout.CENTER);
        content.add(speedRow, ContentPanel.FILL_X | ContentPanel.ROW_END | ContentPanel.GAP_ABOVE);
        content.finishLayout();
        getContentPane().add(content);
        setSessionActive(panel.getSession() != null);
    }

    /** The speed can be set while a program is being debugged. */
    void setSessionActive(boolean active) {
        // Disabling a container does not disable its children, so each direct child is toggled
        // too; components nested deeper are left as they are.
        speedPanel.setEnabled(active);
        for (java.awt.Component component : speedPanel.getComponents()) {
            component.setEnabled(active);
        }
    }
}
