/*
 * A toggle button whose tool tip follows its selection and which shows that tip in a shared status
 * label while the mouse is over it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The tool-bar button that shows or hides the second view of a document window. Its hint tells what a click
 * does: hide while the view shows, show while it is hidden; with the mouse on the button the hint also shows in
 * the status label.
 */
@SuppressWarnings("serial")
class HideViewButton extends ToggleButton {
    private final String showHint;
    private final String hideHint;

    HideViewButton(Icon hiddenIcon, Icon shownIcon, String hideHint, String showHint, JLabel status) {
        super(hiddenIcon, shownIcon, showHint);
        this.showHint = showHint;
        this.hideHint = hideHint;
        addMouseListener(new MouseAdapter() {
            private String saved;

            @Override
            public void mouseEntered(MouseEvent e) {
                // The status text is saved on entry and restored on exit, so hovering leaves the
                // label as it was.
                saved = status.getText();
                status.setText(getToolTipText());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                status.setText(saved);
            }
        });
    }

    @Override
    public String getToolTipText() {
        // Selected means the view shows, so the hint offers to hide it.
        return isSelected() ? hideHint : showHint;
    }
}
