/*
 * Paints a 10 by 10 red box at (3, 3) as the stop icon.
 */
package unnamed;

import java.awt.Graphics2D;

/** A red square: stop. */
class StopIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 3, 3, 10, 10, RED);
    }
}
