/*
 * Paints a blue round badge with a vertical bar, plus a sign at the upper right.
 */
package unnamed;

import java.awt.Graphics2D;

/** A round interface badge with a bar and a plus: new interface. */
class NewInterfaceIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        circle(g, 7, 9, 6, BLUE);
        g.setColor(paper());
        line(g, 7, 6, 7, 12);
        g.setColor(ink());
        sign(g, 13, 3, true);
    }
}
