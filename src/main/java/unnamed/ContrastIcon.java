/*
 * Fills a circle in the paper colour, then fills its left half with a chord-closed arc from 90 to
 * 270 degrees.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/** A circle, half dark and half light: contrast. */
class ContrastIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        circle(g, 8, 8, 6, paper());
        g.fill(new Arc2D.Double(2, 2, 12, 12, 90, 180, Arc2D.CHORD));
    }
}
