/*
 * Paints a framed window with a green plus sign inside it, using inherited figure helpers.
 */
package unnamed;

import java.awt.Graphics2D;

/** A window with a plus: add a pane. */
class AddPaneIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        window(g, 1, 2, 14, 12);
        g.setColor(GREEN);
        sign(g, 8, 9, true);
    }
}
