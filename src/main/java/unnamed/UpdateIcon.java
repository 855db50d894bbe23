/*
 * Paints the update figure: an open arc with an arrowhead in the current pen, then a green upward
 * arrow inside it.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/** A circling arrow round an upward arrow: update. */
class UpdateIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        // The arc starts at 120 degrees and sweeps 300, so it ends at 60 and leaves a 60-degree
        // gap at the top.
        g.draw(new Arc2D.Double(1.5, 1.5, 13, 13, 120, 300, Arc2D.OPEN));
        head(g, 4.5, 3, -0.6, 3.5);
        g.setColor(GREEN);
        arrow(g, 8, 12, 8, 4.5);
    }
}
