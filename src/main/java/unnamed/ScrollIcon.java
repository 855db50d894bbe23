/*
 * Passes head a point 4 units from the centre (8, 8) along the direction's angle: RIGHT gives (12,
 * 8), UP gives (8, 4).
 */
package unnamed;

import java.awt.Graphics2D;

/** A solid triangle pointing the way to scroll. */
class ScrollIcon extends FigureIcon {
    private final ScrollDirection direction;

    ScrollIcon(ScrollDirection direction) {
        this.direction = direction;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        double a = direction.angle;
        head(g, 8 + 4 * Math.cos(a), 8 + 4 * Math.sin(a), a, 8);
    }
}
