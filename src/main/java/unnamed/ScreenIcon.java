/*
 * Draws a 13 by 9 screen at (1.5, 2), blue when on, grey and struck through when off, on a stand
 * and a base.
 */
package unnamed;

import java.awt.Graphics2D;

/** A monitor, lit when on screen and struck through when off. */
class ScreenIcon extends FigureIcon {
    private final boolean on;

    ScreenIcon(boolean on) {
        this.on = on;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 1.5, 2, 13, 9, on ? BLUE : GRAY);
        line(g, 8, 11, 8, 14);
        line(g, 5, 14, 11, 14);
        if (!on) {
            strike(g);
        }
    }
}
