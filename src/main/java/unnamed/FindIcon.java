/*
 * Draws a lone lens, or, when data is set, a small grid with a smaller lens at its lower right.
 */
package unnamed;

import java.awt.Graphics2D;

/** A lens; over a table of data when searching data. */
class FindIcon extends FigureIcon {
    private final boolean data;

    FindIcon(boolean data) {
        this.data = data;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        if (data) {
            box(g, 1, 1, 10, 8, paper());
            line(g, 1, 5, 11, 5);
            line(g, 6, 1, 6, 9);
            lens(g, 10, 10, 3);
        } else {
            lens(g, 6.5, 6.5, 5);
        }
    }
}
