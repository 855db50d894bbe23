/*
 * Draws a red pin head above a stem and crossbar. When not pinned, the whole figure is first
 * turned a quarter turn about (8, 8).
 */
package unnamed;

import java.awt.Graphics2D;

/** A pin stuck upright (pinned) or lying on its side (not pinned). */
class PinIcon extends FigureIcon {
    private final boolean pinned;

    PinIcon(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        if (!pinned) {
            g.rotate(-Math.PI / 2, 8, 8);
        }
        line(g, 8, 10, 8, 15);
        line(g, 4, 10, 12, 10);
        polygon(g, RED, 5.5, 10, 6.5, 2, 9.5, 2, 10.5, 10);
    }
}
