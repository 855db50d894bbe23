/*
 * Draws two pages, the second shifted by 5 and 4 and drawn after the first, so it lies on top.
 */
package unnamed;

import java.awt.Graphics2D;

/** Two overlapping pages: copy. */
class CopyIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        page(g, 1.5, 1, 8, 10);
        page(g, 6.5, 5, 8, 10);
    }
}
