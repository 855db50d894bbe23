/*
 * Registers itself with the panel under its row while it is being constructed. It binds Escape,
 * only while the field is focused, to clear the text and fire the action, the same path Enter
 * takes.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/** The text field of an input row; Escape empties it, which removes the row (unless it is the last). */
class RowTextField extends JTextField {
    private static final long serialVersionUID = 1L;

    RowTextField(InputRow row, String accessibleName, RowPanel owner) {
        getAccessibleContext().setAccessibleName(accessibleName);
        owner.addField(row, this);
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "discardRow");
        getActionMap().put("discardRow", new javax.swing.AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Firing the action with an empty text is what tells the row that its text was
                // cleared.
                setText("");
                postActionEvent();
            }
        });
    }
}
