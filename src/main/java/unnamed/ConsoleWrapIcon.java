/*
 * The compact form is a block of short lines. The other form is a long top line, a short bottom
 * line and a half-circle from (12,3) down the right side to (12,9), with an arrow pointing back
 * left for the wrap.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/** Console lines: short and packed when compact, long with a wrap arrow otherwise. */
class ConsoleWrapIcon extends FigureIcon {
    private final boolean compact;

    ConsoleWrapIcon(boolean compact) {
        this.compact = compact;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        if (compact) {
            lines(g, 2, 3, 12, 5, 2.5);
            return;
        }
        line(g, 1.5, 3, 14.5, 3);
        line(g, 1.5, 13, 6, 13);
        g.draw(new Arc2D.Double(9, 3, 6, 6, 90, -180, Arc2D.OPEN));
        arrow(g, 12, 9, 7.5, 9);
    }
}
