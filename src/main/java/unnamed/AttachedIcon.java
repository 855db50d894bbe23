/*
 * Paints a green box joined to a paper-coloured box, with short lines running out to both edges.
 */
package unnamed;

import java.awt.Graphics2D;

/** A plug in its socket: attached. */
class AttachedIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 2, 5, 6, 6, GREEN);
        box(g, 8, 5, 6, 6, paper());
        line(g, 0.5, 8, 2, 8);
        line(g, 14, 8, 15.5, 8);
    }
}
