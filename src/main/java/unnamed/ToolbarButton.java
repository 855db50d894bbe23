/*
 * Shows only an icon, with the label kept as the action command and the accessible name.
 * Highlighting swaps the background for the look-and-feel selection colour and back.
 */
package unnamed;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A tool-bar button: an icon with the hint as tool tip; its action command is its label.
 * While the command it started runs, it is highlighted.
 */
public class ToolbarButton extends JButton implements HighlightSupport {
    private static final long serialVersionUID = 1L;
    /**
     * Captured at construction, so turning the highlight off restores the colour the button first
     * had.
     */
    private final Color normalBackground;

    public ToolbarButton(String label, String hint, Icon icon) {
        super(icon);
        setActionCommand(label);
        setToolTipText(hint);
        getAccessibleContext().setAccessibleName(label);
        setFocusable(false);
        normalBackground = getBackground();
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Looked up on every call. If the look and feel has no such colour, highlighting leaves
        // the normal background.
        Color selection = UIManager.getColor("List.selectionBackground");
        setBackground(highlighted && selection != null ? selection : normalBackground);
        repaint();
    }
}
