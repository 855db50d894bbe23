/*
 * Makes the tool bar and the toggle buttons placed on it. Each toggle button shows a hint in a
 * shared status label while the mouse is over it, and puts the label's earlier text back when the
 * mouse leaves. The hint is either a fixed string or the button's tool tip, read at hover time.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/** Makes the tool bars and tool-bar buttons of the program's windows. */
public final class ButtonBarFactory {
    private ButtonBarFactory() {
    }

    public static ButtonBar3 create() {
        return new ButtonBar3();
    }

    /**
     * The button that keeps a window above the others. While the mouse is on it, the status
     * label says what it does.
     */
    public static ToggleButton createAlwaysOnTopButton(JLabel statusLabel) {
        // The same string is passed to the button and shown in the status label, so both read the
        // same.
        String hint = "Keep this window above the others";
        ToggleButton button = new ToggleButton(IconCatalog.getIcon(IconId.PIN_OFF), IconCatalog.getIcon(IconId.PIN), hint);
        button.addMouseListener(new MouseAdapter() {
            private String saved;

            @Override
            public void mouseEntered(MouseEvent e) {
                // The label's current text is kept so mouseExited can restore it. If the label
                // changes while the mouse is over the button, that change is lost on exit.
                saved = statusLabel.getText();
                statusLabel.setText(hint);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                statusLabel.setText(saved);
            }
        });
        return button;
    }

    /** The button that docks a tool window in the main window (down) or lets it float (up). */
    public static ToggleButton createDockToggle(JLabel statusLabel) {
        return hinted(new ToggleButton(IconCatalog.getIcon(IconId.UNEMBEDDED), IconCatalog.getIcon(IconId.EMBEDDED),
                "Dock this window in the main window"), statusLabel);
    }

    /** The button that shows or hides the tool bar items of a document window. */
    public static ToggleButton createFor(JLabel statusLabel) {
        ToggleButton button = hinted(new ToggleButton(IconCatalog.getIcon(IconId.TOGGLE_PANE),
                IconCatalog.getIcon(IconId.TOGGLE_PANE), "Show the tool bar items"), statusLabel);
        // The button starts selected, matching the items being shown at first.
        button.setSelected(true);
        return button;
    }

    /** While the mouse is on the button, the status label shows its tool tip. */
    private static ToggleButton hinted(ToggleButton button, JLabel statusLabel) {
        // Unlike the always-on-top button, the hint here is the tool tip as it is on entry, so
        // later tool tip changes show up.
        button.addMouseListener(new MouseAdapter() {
            private String saved;

            @Override
            public void mouseEntered(MouseEvent e) {
                saved = statusLabel.getText();
                statusLabel.setText(button.getToolTipText());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                statusLabel.setText(saved);
            }
        });
        return button;
    }
}
