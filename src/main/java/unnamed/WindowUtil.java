/*
 * Gives a panel that sits inside another window the Escape behaviour of a dialog. It binds the key
 * stroke in the panel's input map and the action in its action map under the same key name, which
 * links the two.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** Window behaviour for panels that stand in another window instead of a dialog of their own. */
final class WindowUtil {
    private WindowUtil() {
    }

    /** Makes the Escape key hide the panel, as it closes a dialog. */
    static void attach(JComponent panel) {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work while focus is on any child of the
        // panel, not only on the panel itself.
        panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hidePanel");
        // The action hides the panel and does not remove it, so it can be shown again.
        panel.getActionMap().put("hidePanel", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                panel.setVisible(false);
            }
        });
    }
}
