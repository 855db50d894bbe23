/*
 * Builds the tab of an internal frame: a caption label with the frame's title in the centre and a
 * flat close button at the east. Pressing the button runs the frame's default close action, and
 * each layout pass shows the button only while the frame is closable.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import solsavo.viewer.OnOffBorder;

/** The tab above an internal window of a document: its caption, and a button that closes it. */
@SuppressWarnings("serial")
class TabPanel extends JPanel {
    final BaseInternalFrame frame;
    final PaddedLabel caption;
    private final JButton close = new JButton("\u00d7");

    TabPanel(BaseInternalFrame frame) {
        super(new BorderLayout());
        this.frame = frame;
        caption = new PaddedLabel(this, frame.getTitle(), frame.mainWindow, new OnOffBorder());
        caption.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        add(caption, BorderLayout.CENTER);
        close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        close.setContentAreaFilled(false);
        // The button cannot take focus, so clicking it leaves the keyboard focus where it was.
        close.setFocusable(false);
        close.setToolTipText("Close");
        close.addActionListener(e -> frame.doDefaultCloseAction());
        add(close, BorderLayout.EAST);
    }

    /** The close button shows only while the frame may be closed. */
    @Override
    public void doLayout() {
        // Checked on every layout, so a change of the frame's closable flag shows at the next
        // layout pass.
        close.setVisible(frame.isClosable());
        super.doLayout();
    }
}
