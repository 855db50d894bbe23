/*
 * Builds pop-up menus whose items all report to one action listener, from either an array or a
 * packed label string.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.swing.JPopupMenu;

/** A pop-up menu built from a list: the first entry is its label, the others are entries as ActionMenu.populate takes them. */
public class BookmarksPopupMenu extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    public BookmarksPopupMenu(Object[] entries, ActionListener listener) {
        // The first entry must be a String, since it becomes the menu label; the rest are copied
        // out so populate never sees it.
        super((String) entries[0]);
        ActionMenu.populate(this, Arrays.copyOfRange(entries, 1, entries.length), listener);
    }

    /** A pop-up menu of items with the labels of a packed label list (see ButtonBar). */
    public BookmarksPopupMenu(String labels, ActionListener listener) {
        // Quoting makes the separator match literally, even if it contains regex characters.
        ActionMenu.populate(this, labels.split(Pattern.quote(ButtonBar.SEPARATOR)), listener);
    }
}
