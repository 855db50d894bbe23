/*
 * Paints a framed window with a green triangular head inside it, using inherited figure helpers.
 */
package unnamed;

import java.awt.Graphics2D;

/** A window running something: a play triangle inside a frame. */
class AppletViewerIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        window(g, 1, 2, 14, 12);
        g.setColor(GREEN);
        head(g, 11, 9.5, 0, 5);
    }
}
