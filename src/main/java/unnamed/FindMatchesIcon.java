/*
 * Draws two yellow bars with a line between them and a lens to their right.
 */
package unnamed;

import java.awt.Graphics2D;

/** A lens over text lines, two of them marked: find all matches. */
class FindMatchesIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 1, 3, 7, 2, YELLOW);
        box(g, 1, 11, 7, 2, YELLOW);
        lines(g, 1, 8, 6, 1, 0);
        lens(g, 10.5, 7, 3.5);
    }
}
