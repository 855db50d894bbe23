/*
 * Draws a paper box at the top left and a yellow box at the bottom right, joined by a blue arrow
 * that goes down and then right.
 */
package unnamed;

import java.awt.Graphics2D;

/** One box turned into another: replace. */
class ReplaceIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 1, 2, 6, 5, paper());
        box(g, 9, 9, 6, 5, YELLOW);
        g.setColor(BLUE);
        arrow(g, 4, 8, 4, 11.5);
        arrow(g, 4, 11.5, 8, 11.5);
    }
}
