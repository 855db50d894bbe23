/*
 * Draws a console box with a prompt chevron in the paper colour, then a page at its lower right.
 */
package unnamed;

import java.awt.Graphics2D;

/** A console with a page beside it; a tick on the page once copied. */
class ConsoleCopyIcon extends FigureIcon {
    private final boolean copy;

    ConsoleCopyIcon(boolean copy) {
        this.copy = copy;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 1, 1.5, 10, 8, ink());
        g.setColor(paper());
        line(g, 3, 4, 5, 5.5);
        line(g, 3, 7, 5, 5.5);
        g.setColor(ink());
        page(g, 8, 6, 7, 9);
        // The tick is drawn only when the copy flag is false.
        if (!copy) {
            tick(g, 9.5, 11);
        }
    }
}
