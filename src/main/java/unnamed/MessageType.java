/*
 * Names the four option-dialog message kinds, each tied to the look-and-feel key of its icon.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.UIManager;

/** The kind of an option dialog's message, which picks the icon shown beside it. */
public enum MessageType {
    ERROR("OptionPane.errorIcon"),
    INFORMATION("OptionPane.informationIcon"),
    WARNING("OptionPane.warningIcon"),
    QUESTION("OptionPane.questionIcon");

    private final String iconKey;

    MessageType(String iconKey) {
        this.iconKey = iconKey;
    }

    /** The look and feel's icon for this kind of message, or null if it has none. */
    public Icon getIcon() {
        // The icon is looked up on every call, so after the look and feel changes the new icon is
        // returned.
        return UIManager.getIcon(iconKey);
    }
}
