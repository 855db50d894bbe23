/*
 * Paints a printer: a gray body with paper boxes above and below it, and a line on the lower
 * sheet.
 */
package unnamed;

import java.awt.Graphics2D;

/** A printer with a sheet in it. */
class PrinterIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 4, 1.5, 8, 5, paper());
        box(g, 1.5, 6.5, 13, 6, GRAY);
        box(g, 4, 10, 8, 5, paper());
        line(g, 5.5, 12.5, 10.5, 12.5);
    }
}
