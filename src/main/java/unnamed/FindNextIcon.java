/*
 * Draws a lens at the upper left with a blue arrow below it.
 */
package unnamed;

import java.awt.Graphics2D;

/** A lens with an arrow to the right: find the next match. */
class FindNextIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        lens(g, 6, 6, 4);
        g.setColor(BLUE);
        arrow(g, 9, 14, 15, 14);
    }
}
