/*
 * Wraps a TitleBarMenu in a panel with a one-pixel bottom line in the look-and-feel's separator
 * colour. TitleBarMenu.toggle removes this wrapper through the bar's parent.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** The strip at the top of the main window that holds the task bar. */
@SuppressWarnings("serial")
class TitleBarPanel extends JPanel {
    TitleBarPanel(TitleBarMenu menu) {
        super(new BorderLayout());
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Separator.foreground")));
        add(menu, BorderLayout.CENTER);
    }
}
