/*
 * Paints a folding box with a minus sign and a stem below it, beside gray text lines.
 */
package unnamed;

import java.awt.Graphics2D;

/** A folding box with a minus sign beside a folded comment line. */
class FoldIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 1.5, 5.5, 5, 5, paper());
        sign(g, 4, 8, false);
        line(g, 4, 10.5, 4, 14.5);
        g.setColor(GRAY);
        lines(g, 8.5, 4, 6, 3, 4);
    }
}
