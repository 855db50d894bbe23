/*
 * Paints a cross with an arrowhead at each of its four ends, one per scroll direction.
 */
package unnamed;

import java.awt.Graphics2D;

/** Arrows to all four sides: move. */
class MoveIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        for (ScrollDirection direction : ScrollDirection.values()) {
            // Each head sits 7 pixels from the centre (8, 8) along its direction's angle and
            // points outward.
            head(g, 8 + 7 * Math.cos(direction.angle), 8 + 7 * Math.sin(direction.angle), direction.angle, 3);
        }
        line(g, 2, 8, 14, 8);
        line(g, 8, 2, 8, 14);
    }
}
