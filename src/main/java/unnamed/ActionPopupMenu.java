/*
 * A popup menu filled by ActionMenu.populate when built, which also carries a context object that
 * the opener sets before showing it, so listeners can read what it was opened for.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/** A popup menu made from entries as {@link ActionMenu#populate} takes them, with the object it was opened for. */
public class ActionPopupMenu extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    /**
     * transient, so the context is not serialized with the menu.
     */
    private transient Object context;

    public ActionPopupMenu(Object[] entries, ActionListener listener) {
        ActionMenu.populate(this, entries, listener);
    }

    /** What the menu was opened for, for its listener. */
    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }
}
