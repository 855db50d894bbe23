/*
 * Reveals a Swing component: it walks up the component's parents to select every enclosing tab,
 * then shows its window and raises it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** Brings views to the user's attention. */
final class ViewUtils {
    private ViewUtils() {
    }

    /** Shows the component: selects the tab that holds it and brings its window to the front. */
    static void activate(Component component) {
        // Each tabbed pane met on the way up selects the child that holds the component, so nested
        // tabs all end up showing it.
        for (Component c = component; c != null && c.getParent() != null; c = c.getParent()) {
            if (c.getParent() instanceof JTabbedPane tabs) {
                tabs.setSelectedComponent(c);
            }
        }
        Window window = SwingUtilities.getWindowAncestor(component);
        if (window != null) {
            window.setVisible(true);
            window.toFront();
        }
    }
}
