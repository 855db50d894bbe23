/*
 * A frame whose close button hides it instead of disposing it. Escape is bound on the root pane
 * for the whole focused window and calls setVisible(false) on the owning export options dialog.
 */
package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import solsavo.GIconData;

/**
 * A top-level frame that behaves like a dialog of {@link ExportOptionsDialog}: closing it
 * (or pressing Escape) only hides it, so that it keeps its settings for the next time.
 */
final class DialogFrame extends BaseFrame {
    private static final long serialVersionUID = 1L;
    final ExportOptionsDialog owner;

    DialogFrame(ExportOptionsDialog owner, String name, GIconData iconData, GraphicsConfiguration screen) {
        super(screen, null, iconData);
        this.owner = owner;
        setName(name);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has the focus; the key maps to
        // the name "hide", and the action map below must register the same string.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                "hide");
        getRootPane().getActionMap().put("hide", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                owner.setVisible(false);
            }
        });
    }
}
