/*
 * Draws text lines, a yellow bar marking one line, and a blue arrow from the left pointing at it.
 */
package unnamed;

import java.awt.Graphics2D;

/** Text lines with an arrow pointing at the middle one: go to line. */
class GoToLineIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        lines(g, 7, 3, 8, 5, 2.5);
        box(g, 6, 7, 9.5, 2, YELLOW);
        g.setColor(BLUE);
        arrow(g, 0.5, 8, 4.5, 8);
    }
}
