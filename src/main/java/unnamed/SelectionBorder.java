/*
 * Paints a two-pixel frame around a BaseInternalFrame as nested rectangles and always reserves two
 * pixels on each side.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * The border of an internal window of a document: a line in the document's anchor colour while the window is
 * selected, otherwise in the inactive title colour; a transparent window that is not selected shows no line.
 */
@SuppressWarnings("serial")
class SelectionBorder extends AbstractBorder {
    private static final int WIDTH = 2;

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        BaseInternalFrame frame = (BaseInternalFrame) c;
        // The insets stay the same even when nothing is drawn, so the window does not shift as its
        // selection changes.
        if (!frame.isSelected() && frame.isTransparent()) {
            return;
        }
        Color color = frame.isSelected() ? frame.getAnchorColor()
                : UIManager.getColor("InternalFrame.inactiveTitleBackground");
        // Falls back to grey when the anchor colour or the look-and-feel key gives null.
        g.setColor(color != null ? color : Color.GRAY);
        for (int i = 0; i < WIDTH; i++) {
            // drawRect with width - 1 covers exactly width pixels, and each further pass sits one
            // pixel further in, e.g. 99 and then 97 passed for a 100-pixel window.
            g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
        }
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(WIDTH, WIDTH, WIDTH, WIDTH);
        return insets;
    }
}
