/*
 * Menu check box whose action command is its own text, with an optional mnemonic.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;

/** A check box menu item whose action command is its label. */
@SuppressWarnings("serial")
public class CheckMenuItem extends JCheckBoxMenuItem {
    public CheckMenuItem(String text, boolean selected) {
        super(text, selected);
        // Listeners can tell these items apart by comparing the action command with the label.
        setActionCommand(text);
    }

    public CheckMenuItem(String text, char mnemonic, boolean selected) {
        this(text, selected);
        // An extra step before setMnemonic, which acts on the key code of the character.
        setMnemonic(Character.toUpperCase(mnemonic));
    }
}
