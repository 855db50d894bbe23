/*
 * Makes a popup-menu separator padded by the given number of pixels above and below, with none at
 * the sides.
 */
package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;

/** A menu separator with extra space above and below it. */
@SuppressWarnings("serial")
public class MenuSeparator extends JPopupMenu.Separator {
    public MenuSeparator(int space) {
        setBorder(BorderFactory.createEmptyBorder(space, 0, space, 0));
    }
}
