/*
 * Paints a flatten icon: two horizontal lines and a downward arrow onto a paper-coloured slab,
 * which holds a small blue box when built with inner set.
 */
package unnamed;

import java.awt.Graphics2D;

/** Layers pressed into one; with inner parts, a small box sits inside the flat layer. */
class FlattenIcon extends FigureIcon {
    private final boolean inner;

    FlattenIcon(boolean inner) {
        this.inner = inner;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 1, 10, 14, 4, paper());
        if (inner) {
            box(g, 6, 11, 4, 2, BLUE);
        }
        line(g, 3, 2, 13, 2);
        line(g, 3, 5, 13, 5);
        arrow(g, 8, 5, 8, 9);
    }
}
