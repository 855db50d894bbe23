/*
 * Static helpers that enable or disable a component and take a component out of its container.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

/** Small helpers for Swing components. */
public final class SwingUtils {
    private SwingUtils() {
    }

    /** Makes a control usable or not. */
    public static void setAvailable(Component c, boolean available) {
        c.setEnabled(available);
    }

    /** Takes a component out of its host container and lays the host out again. */
    public static void detach(Container host, Component c) {
        // Does nothing for a null host or when the component is not a direct child of it;
        // otherwise revalidate and repaint show the removal at once.
        if (host == null || c.getParent() != host) {
            return;
        }
        host.remove(c);
        host.revalidate();
        host.repaint();
    }
}
