/*
 * Paints two overlapping paper boxes; the lower-left one is drawn last, so it covers the back one,
 * and two text lines sit on it.
 */
package unnamed;

import java.awt.Graphics2D;

/** A value box with its copy behind it. */
class ValueCopyIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 5.5, 1.5, 9, 7, paper());
        box(g, 1.5, 7.5, 9, 7, paper());
        line(g, 4, 10, 8, 10);
        line(g, 4, 12, 8, 12);
    }
}
