package unnamed;

import javax.swing.JMenu;

/** A sub-menu whose items are added later by its owner. */
@SuppressWarnings("serial")
public class MenuHeader extends JMenu {
    public MenuHeader(String text) {
        super(text);
    }

    public MenuHeader(String text, char mnemonic) {
        super(text);
        setMnemonic(Character.toUpperCase(mnemonic));
    }
}
