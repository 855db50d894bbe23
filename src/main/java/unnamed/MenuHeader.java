/*
 * Provides a menu that looks and acts like a single menu item, so one command can sit directly in
 * a menu bar. When chosen it sends its action command to its action listeners, and asItem makes an
 * ordinary menu item with the same text and mnemonic for use inside a menu.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

/**
 * An entry among the menus of a window, or among the items of a menu, that stands for one command, its text:
 * it looks and acts like a menu item, and chosen it sends that command to its listeners. It is a menu only so
 * that it can stand among a window's menus; among a menu's items {@link #asItem} stands for it.
 */
@SuppressWarnings("serial")
public class MenuHeader extends JMenu {
    public MenuHeader(String text) {
        super(text);
    }

    public MenuHeader(String text, char mnemonic) {
        super(text);
        // Mnemonics are matched as key codes, and those equal the upper-case letters, so 'f' is
        // stored as 'F'.
        setMnemonic(Character.toUpperCase(mnemonic));
    }

    @Override
    public String getUIClassID() {
        // Using the menu item UI instead of the menu UI makes it paint and react like an item,
        // with no submenu arrow or popup.
        return "MenuItemUI";
    }

    /** In a menu bar it takes no more room than its text. */
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public void doClick(int pressTime) {
        // Closing any open menu path first makes sure no menu stays open while the command runs.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // The event carries getActionCommand, which for a Swing button falls back to the text when
        // no command was set.
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }

    /** The item that stands for the entry among a menu's items: its text and mnemonic, sending its command to the listener. */
    JMenuItem asItem(ActionListener listener) {
        JMenuItem item = new ActionMenuItem(getText());
        item.setMnemonic(getMnemonic());
        // A null listener is allowed and gives an item that sends its command to no one.
        if (listener != null) {
            item.addActionListener(listener);
        }
        return item;
    }
}
