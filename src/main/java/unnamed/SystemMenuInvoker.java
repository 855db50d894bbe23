package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.SwingUtilities;

class SystemMenuInvoker
extends ComponentAction {
    private static final String invalidComponentMessage = SystemMenuInvoker.decodeString(59, SystemMenuInvoker.decodeChars(""));

    @Override
    public void showSystemMenu(Component component, int x, int y) {
        if (!(component instanceof SplitButton)) {
            throw new InternalError(invalidComponentMessage);
        }
        SplitButton button = (SplitButton)component;
        TitleBarMenu menu = button.parent;
        InternalFrame frame = button.frame;
        WindowState windowState = frame.getWindowState();
        EnumSet allowedStates = frame.getAllowedStates();
        TitleBarMenu.restoreItem.setEnabled(windowState != WindowState.NORMAL && allowedStates.contains(WindowState.NORMAL));
        TitleBarMenu.maximizeItem.setEnabled(windowState != WindowState.MAXIMIZED && allowedStates.contains(WindowState.MAXIMIZED));
        TitleBarMenu.minimizeItem.setEnabled(windowState != WindowState.ICONIFIED && allowedStates.contains(WindowState.ICONIFIED));
        menu.menuButton.setVisible(menu.getParent() instanceof TitleBarPanel);
        if (windowState != WindowState.ICONIFIED) {
            frame.refresh();
        }
        button.setSelectedOverride(true);
        menu.systemMenu.setTarget(button);
        SwingUtilities.invokeLater(() -> menu.systemMenu.show(component, x, y));
    }

    private static char[] decodeChars(final String encoded) {
        final char[] val = encoded.toCharArray();
        if (val.length < 2) {
            val[0] ^= '3';
        }
        return val;
    }

    private static String decodeString(int key, final char[] val) {
        for (int length = val.length, index = 0; length > index; ++index) {
            val[index] ^= key ^ switch (index % 7) {
                case 0 -> '\"';
                case 1 -> '\u0001';
                case 2 -> '\u0019';
                case 3 -> '\u000b';
                case 4 -> ',';
                case 5 -> 'k';
                default -> '3';
            };
        }
        return new String(val).intern();
    }
}
