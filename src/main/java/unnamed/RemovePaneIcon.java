/*
 * Draws a 14 by 12 window, then a red sign centred at (8, 9).
 */
package unnamed;

import java.awt.Graphics2D;

/** A window with a minus: remove the pane. */
class RemovePaneIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        window(g, 1, 2, 14, 12);
        g.setColor(RED);
        sign(g, 8, 9, false);
    }
}
