/*
 * Menu items whose action command is the label unless another is given, with an icon and
 * accelerator when asked; setupMnemonic is shared with ActionMenu, so menus and items choose and
 * underline mnemonic letters the same way.
 */
package unnamed;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** A menu item whose action command is its label unless another command is given. */
@SuppressWarnings("serial")
public class ActionMenuItem extends JMenuItem {
    /** The mnemonic index that means "no underlined letter". */
    static final int NO_MNEMONIC = 65535;

    public ActionMenuItem(String text) {
        this(text, text);
    }

    public ActionMenuItem(String text, String command) {
        super(text);
        setActionCommand(command);
    }

    public ActionMenuItem(int mnemonicIndex, String text) {
        // No mnemonic letter, icon, accelerator or command, so the mnemonic comes from the letter
        // at mnemonicIndex and the command is the text.
        this(mnemonicIndex, text, '\0', null, 0, 0, null);
    }

    /**
     * @param mnemonicIndex index of the underlined letter of the text, 65535 for none
     * @param keyCode key of the accelerator, 0 for none
     * @param command the action command, null for the text
     */
    public ActionMenuItem(int mnemonicIndex, String text, char mnemonic, Icon icon, int keyCode, int modifiers,
            String command) {
        // The text is set before setupMnemonic runs, since that reads the letter from the text.
        this(text, command == null ? text : command);
        setupMnemonic(this, mnemonicIndex, mnemonic);
        setIcon(icon);
        // Key code 0 leaves the item without an accelerator.
        if (keyCode != 0) {
            setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
        }
    }

    /** Sets the mnemonic from the given letter, else from the letter at the index, and underlines that letter. */
    static void setupMnemonic(AbstractButton button, int mnemonicIndex, char mnemonic) {
        String text = button.getText();
        boolean hasIndex = mnemonicIndex != NO_MNEMONIC && text != null && mnemonicIndex < text.length();
        // An explicit letter takes precedence for the key while the underline still follows the
        // index. Example: text "Open", index 0 and letter 'p' give mnemonic P with the O
        // underlined.
        if (mnemonic != '\0') {
            button.setMnemonic(Character.toUpperCase(mnemonic));
        } else if (hasIndex) {
            button.setMnemonic(Character.toUpperCase(text.charAt(mnemonicIndex)));
        }
        if (hasIndex) {
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
}
