package solsavo.tool;

import unnamed.AwtEventHooks;
import unnamed.DirectoryHistory;

public class BasicToolUtil {
    public static int getMenuShortcutKeyMaskEx() {
        return AwtEventHooks.shortcutKeyMask;
    }

    public static int getSpacing() {

        final int count = DirectoryHistory.getCount();
        return (count + 1) / 3;
    }
}
