/*
 * Hides a dialog on a double click and records this in a one-element array that the caller creates
 * and reads back.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/** Closes a dialog on a double click and records that it was closed that way. */
class DoubleClickListener extends MouseAdapter {
    final boolean[] doubleClicked;
    final JDialog dialog;

    DoubleClickListener(boolean[] doubleClicked, JDialog dialog) {
        this.doubleClicked = doubleClicked;
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // The count is 2 only on the second click of a pair; a third quick click gives 3 and is
        // ignored.
        if (event.getClickCount() == 2) {
            doubleClicked[0] = true;
            dialog.setVisible(false);
        }
    }
}
