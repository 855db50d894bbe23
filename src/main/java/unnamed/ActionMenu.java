/*
 * Builds menu contents from mixed entry arrays: populate walks them recursively, turning null into
 * a separator, a string into an ActionMenuItem whose command is its label, and adding actions,
 * headers, menus and buttons as they come. The constructors chain: the base one sets mnemonic,
 * icon and enabled state, and the others then fill the popup from entries, from a packed label
 * string, or from the constants of an enum. One listener is attached to every item made, so it
 * tells the items apart by their action command.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * A menu built from a list of entries: labels (which become items sending
 * their label as the command), ready items, actions, sub-menus, nested entry
 * lists, and null for a separator. One listener gets the commands of all items.
 */
@SuppressWarnings("serial")
public class ActionMenu extends JMenu {
    public ActionMenu(String text) {
        super(text);
    }

    /**
     * @param mnemonicIndex index of the underlined letter of the text, 65535 for none
     * @param disabled whether the menu starts disabled
     */
    public ActionMenu(int mnemonicIndex, String text, char mnemonic, Icon icon, boolean disabled) {
        // The text is set first because setupMnemonic reads it to find the underlined letter.
        super(text);
        ActionMenuItem.setupMnemonic(this, mnemonicIndex, mnemonic);
        setIcon(icon);
        setEnabled(!disabled);
    }

    /** A menu of the given entries. */
    public ActionMenu(int mnemonicIndex, String text, char mnemonic, Icon icon, boolean disabled, Object[] entries,
            ActionListener listener) {
        this(mnemonicIndex, text, mnemonic, icon, disabled);
        populate(this, entries, listener);
    }

    /** A menu of items with the labels of a packed label list. */
    public ActionMenu(int mnemonicIndex, String text, char mnemonic, Icon icon, boolean disabled, String labels,
            ActionListener listener) {
        // The packed string is split on ButtonBar.SEPARATOR taken literally through Pattern.quote;
        // split drops trailing empty pieces, while empty pieces in the middle become items with
        // empty labels.
        this(mnemonicIndex, text, mnemonic, icon, disabled,
                (Object[]) labels.split(Pattern.quote(ButtonBar.SEPARATOR)), listener);
    }

    /**
     * A menu of radio items, one per constant of an enum; the command of an item
     * is the constant's name and the item of the given value starts selected.
     */
    public <E extends Enum<E>> ActionMenu(int mnemonicIndex, String text, char mnemonic, Icon icon, boolean disabled,
            Class<E> type, E selected, ButtonGroup group, ActionListener listener) {
        this(mnemonicIndex, text, mnemonic, icon, disabled);
        for (E value : type.getEnumConstants()) {
            // Labels use toString but commands use name(), so a constant with its own toString
            // still sends its name.
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(value.toString(), value == selected);
            item.setActionCommand(value.name());
            item.addActionListener(listener);
            group.add(item);
            add(item);
        }
    }

    /** Adds an item with the given label; its command is the label. */
    public JMenuItem addItem(String label, ActionListener listener) {
        JMenuItem item = new ActionMenuItem(label);
        addItem(item, listener);
        return item;
    }

    public void addItem(JMenuItem item, ActionListener listener) {
        addItem(item, listener, false);
    }

    /** Adds an item (or separator), at the top if atTop, and lets the listener hear it. */
    public void addItem(JComponent item, ActionListener listener, boolean atTop) {
        // Only buttons can take a listener; separators and other components are inserted as they
        // are.
        if (item instanceof AbstractButton && listener != null) {
            ((AbstractButton) item).addActionListener(listener);
        }
        // Inserting at the component count appends at the bottom.
        getPopupMenu().insert(item, atTop ? 0 : getPopupMenu().getComponentCount());
    }

    /** Adds the entries to a menu or popup menu, as told in the class comment. */
    public static void populate(JComponent menu, Object[] entries, ActionListener listener) {
        // Takes a JMenu, whose popup is filled, or a JPopupMenu; any other component fails the
        // cast.
        JPopupMenu popup = menu instanceof JMenu ? ((JMenu) menu).getPopupMenu() : (JPopupMenu) menu;
        for (Object entry : entries) {
            if (entry == null) {
                popup.addSeparator();
            } else if (entry instanceof Object[]) {
                // Nested arrays are added into the same popup, not as a sub-menu.
                populate(menu, (Object[]) entry, listener);
            } else if (entry instanceof String) {
                JMenuItem item = new ActionMenuItem((String) entry);
                if (listener != null) {
                    item.addActionListener(listener);
                }
                popup.add(item);
            } else if (entry instanceof Action) {
                popup.add(new JMenuItem((Action) entry));
            } else if (entry instanceof MenuHeader) {
                // The MenuHeader decides which item it becomes, given the listener.
                popup.add(((MenuHeader) entry).asItem(listener));
            } else if (entry instanceof JMenu) {
                // JMenu is tested before AbstractButton because a menu is a button too; sub-menus
                // get no listener here.
                popup.add((JMenu) entry);
            } else if (entry instanceof AbstractButton) {
                if (listener != null) {
                    ((AbstractButton) entry).addActionListener(listener);
                }
                popup.add((Component) entry);
            } else {
                // Any other entry is added as a component; an object that is no component throws
                // ClassCastException.
                popup.add((Component) entry);
            }
        }
    }

    /** Lets the listener hear the item of the menu whose action command is the command. */
    public void addActionListener(String command, ActionListener listener) {
        // Only the menu's direct items are searched; getItem gives null for separators and other
        // non-items, hence the null check.
        for (int i = 0; i < getItemCount(); i++) {
            JMenuItem item = getItem(i);
            if (item != null && command.equals(item.getActionCommand())) {
                item.addActionListener(listener);
            }
        }
    }
}
