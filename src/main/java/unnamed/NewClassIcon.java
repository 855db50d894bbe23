/*
 * Paints a green round badge holding a C-shaped ring, with a plus at the upper right.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/** A round class badge with an open ring and a plus: new class. */
class NewClassIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        circle(g, 7, 9, 6, GREEN);
        g.setColor(paper());
        // Starting at 45° and sweeping 270° leaves the ring open on the right.
        g.draw(new Arc2D.Double(4.5, 6.5, 5, 5, 45, 270, Arc2D.OPEN));
        g.setColor(ink());
        sign(g, 13, 3, true);
    }
}
