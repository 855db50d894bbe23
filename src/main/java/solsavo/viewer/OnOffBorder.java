/*
 * A border that forwards to a replaceable inner border. Its insets always come from the inner
 * border, or are zero when none is set, but it paints only while the component is enabled.
 */
package solsavo.viewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Wraps another border: it always takes the wrapped border's room, so the layout does not jump, but
 * paints it only while the component is enabled.
 */
public class OnOffBorder implements Border {
    private Border border;

    public void setBorder(Border border) {
        this.border = border;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (border != null && c.isEnabled()) {
            border.paintBorder(c, g, x, y, width, height);
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(c);
    }

    @Override
    public boolean isBorderOpaque() {
        // Reports itself as not opaque, because while the component is disabled it paints nothing
        // and the component's background shows through.
        return false;
    }
}
