/*
 * Paints the unattached plug: a gray block on the left and a paper block on the right, with a gap
 * between them.
 */
package unnamed;

import java.awt.Graphics2D;

/** A plug pulled from its socket: not attached. */
class UnattachedIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 1, 5, 5, 6, GRAY);
        box(g, 10, 5, 5, 6, paper());
        // The two prongs run from the gray box's right edge at x 6 to 8, which leaves a gap of 2
        // before the paper box at 10.
        line(g, 6, 6.5, 8, 6.5);
        line(g, 6, 9.5, 8, 9.5);
    }
}
