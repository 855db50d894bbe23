/*
 * Draws the refresh figure with circleArrows, which is static so other figures can reuse it at any
 * centre and radius.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/** Two arrows chasing each other round a circle: refresh. */
class RefreshIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        circleArrows(g, 8, 8, 5.5);
    }

    /** Two half-circle arrows round (x, y). */
    static void circleArrows(Graphics2D g, double x, double y, double r) {
        // The two arcs each span 150 degrees, starting at 10 and 190 degrees, which leaves
        // 30-degree gaps on opposite sides.
        g.draw(new Arc2D.Double(x - r, y - r, 2 * r, 2 * r, 10, 150, Arc2D.OPEN));
        g.draw(new Arc2D.Double(x - r, y - r, 2 * r, 2 * r, 190, 150, Arc2D.OPEN));
        // The heads sit at 160 and 340 degrees, the far ends of the two arcs; 0.94 and 0.34 are
        // about the cosine and sine of 20 degrees.
        head(g, x - r * 0.94, y - r * 0.34, Math.PI / 2 + 0.3, 3);
        head(g, x + r * 0.94, y + r * 0.34, -Math.PI / 2 + 0.3, 3);
    }
}
