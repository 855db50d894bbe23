package solsavo.tool;

import javax.swing.UIManager;

import unnamed.AwtEventHooks;

public class BasicToolUtil {
    public static int getMenuShortcutKeyMaskEx() {
        return AwtEventHooks.MENU_SHORTCUT_MASK;
    }

    /** The gap between the components of a tool's window: a third of the font size. */
    public static int getSpacing() {

        final int fontSize = UIManager.getFont("Label.font").getSize();
        return (fontSize + 1) / 3;
    }
}
