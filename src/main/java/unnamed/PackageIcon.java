/*
 * Paints a yellow box with a paper-coloured lid and a vertical tape line.
 */
package unnamed;

import java.awt.Graphics2D;

/** A parcel tied with tape: a package. */
class PackageIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        box(g, 1.5, 4, 13, 10, YELLOW);
        polygon(g, paper(), 1.5, 4, 4, 1.5, 12, 1.5, 14.5, 4);
        line(g, 8, 1.5, 8, 14);
    }
}
