/*
 * Sets up a Swing tool bar in its constructor so it cannot be dragged loose, gives its buttons
 * rollover borders, and paints no border of its own.
 */
package unnamed;

import javax.swing.JToolBar;

/** The tool bar of a viewer: fixed in place, with buttons that show their border only under the mouse. */
public class ViewerToolBar extends JToolBar {
    public ViewerToolBar() {
        setFloatable(false);
        setRollover(true);
        setBorderPainted(false);
    }
}
