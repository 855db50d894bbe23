/*
 * Draws a folder outline with three small dots across it.
 */
package unnamed;

import java.awt.Graphics2D;

/** A folder with three dots: browse. */
class BrowseIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        folder(g, false);
        for (int i = 0; i < 3; i++) {
            // The dots sit at x 5, 8 and 11.
            circle(g, 5 + 3 * i, 10.5, 0.6, ink());
        }
    }
}
