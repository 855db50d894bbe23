/*
 * Paints the flat graph's mark icon: one horizontal line through three nodes, with the outer two
 * small and paper-filled and the middle one larger and yellow.
 */
package unnamed;

import java.awt.Graphics2D;

/** Nodes in one row, the middle one marked: mark the flat graph. */
class MarkFlatGraphIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        line(g, 2, 8, 14, 8);
        circle(g, 2.5, 8, 1.8, paper());
        circle(g, 8, 8, 2.5, YELLOW);
        circle(g, 13.5, 8, 1.8, paper());
    }
}
