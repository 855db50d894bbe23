/*
 * A borderless, unfocusable button whose click shows the system menu of its owner split button at
 * the owner's lower-left corner. The icon is chosen anew on every getIcon call from where the
 * owner sits in its window, and the preferred size follows that icon with one pixel of padding on
 * each side.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * The arrow at the right of a task-bar button: it opens the window's system menu. It points up when the bar
 * lies in the lower half of its window, where the menu opens upwards.
 */
@SuppressWarnings("serial")
class ArrowButton extends JButton {
    private final SplitButton owner;

    ArrowButton(SplitButton owner) {
        this.owner = owner;
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setContentAreaFilled(false);
        setFocusable(false);
        setRolloverEnabled(true);
        addActionListener(e -> new SystemMenuInvoker().showSystemMenu(owner, 0, owner.getHeight()));
    }

    @Override
    public Icon getIcon() {
        // The field is null while the superclass constructor runs, before it is assigned, so calls
        // made then get no icon.
        if (owner == null) {
            return null;
        }
        return opensUpwards() ? owner.iconLarge : owner.iconSmall;
    }

    private boolean opensUpwards() {
        Window window = SwingUtilities.getWindowAncestor(owner);
        if (window == null) {
            return false;
        }
        Point p = SwingUtilities.convertPoint(owner, 0, 0, window);
        // Compares the owner's top edge in window coordinates with half the window's height: at y
        // 500 in a 800-high window it opens upwards and iconLarge is used.
        return p.y > window.getHeight() / 2;
    }

    @Override
    public Dimension getPreferredSize() {
        Icon icon = getIcon();
        // With no icon the button keeps a fixed 8 by 8 size.
        return icon == null ? new Dimension(8, 8) : new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2);
    }
}
