/*
 * Works on a row's text field. When the field gains focus, the panel scrolls it into view. When it
 * loses focus for good, the field fires its action, committing the text as Enter would.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/** The field of an input row comes into view when it gets the focus, and takes its text when it loses it. */
class RowFocusListener implements FocusListener {
    private final RowPanel owner;

    RowFocusListener(InputRow row, RowPanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.scrollRectToVisible(e.getComponent().getBounds());
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Temporary losses, such as to a menu or another window, leave the text uncommitted; the
        // cast means this listener may only be added to a JTextField.
        if (!e.isTemporary()) {
            ((JTextField) e.getComponent()).postActionEvent();
        }
    }
}
