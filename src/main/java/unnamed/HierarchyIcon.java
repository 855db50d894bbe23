/*
 * Draws the connector lines first and the three boxes over them, so the blue parent and the
 * paper-coloured children cover the line ends.
 */
package unnamed;

import java.awt.Graphics2D;

/** A box with two children below it: the whole type hierarchy. */
class HierarchyIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        line(g, 8, 5, 8, 8);
        line(g, 3.5, 8, 12.5, 8);
        line(g, 3.5, 8, 3.5, 10);
        line(g, 12.5, 8, 12.5, 10);
        box(g, 5, 1, 6, 4, BLUE);
        box(g, 1, 10, 5, 4, paper());
        box(g, 10, 10, 5, 4, paper());
    }
}
