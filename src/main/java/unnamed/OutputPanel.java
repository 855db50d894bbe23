/*
 * Shows program and command output in the main window's output panel. The header holds the title
 * and the action button. clear, stop and restart drive the text area.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The text panel of the main window's output window: it shows the output of programs and commands. */
class OutputPanel extends AbstractTextPanel {
    private static final long serialVersionUID = 1L;

    OutputPanel(String title) {
        super("output");
        initialize(title, false, false, false, true);
    }

    /** The title, with the button that switches the marking of matched lines at the right. */
    @Override
    public JPanel createHeaderPanel() {
        JPanel header = new JPanel(new BorderLayout());
        header.add(new JLabel(getTitle()), BorderLayout.CENTER);
        header.add(actionButton, BorderLayout.EAST);
        return header;
    }

    @Override
    public void clear() {
        // Clearing resets the whole panel state, not just the text area.
        reset();
    }

    @Override
    public void stop() {
        textArea.halt();
    }

    @Override
    public void restart() {
        // The old text is cleared before the area is reactivated, so a new run starts empty.
        textArea.clear();
        textArea.activate();
    }
}
