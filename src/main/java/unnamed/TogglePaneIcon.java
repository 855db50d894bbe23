/*
 * Paints with FigureIcon helpers: a window frame, then a grey box, then a blue arrow. Later shapes
 * draw over earlier ones.
 */
package unnamed;

import java.awt.Graphics2D;

/** A window with a side pane and an arrow to show or hide it. */
class TogglePaneIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        window(g, 1, 2, 14, 12);
        box(g, 10, 5, 5, 9, GRAY);
        g.setColor(BLUE);
        arrow(g, 3, 9.5, 8, 9.5);
    }
}
