/*
 * Paints a hammer and, for a failed build, adds a red cross.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/** A hammer while building; a red cross beside it when the build failed. */
class BuildIcon extends FigureIcon {
    private final boolean building;

    BuildIcon(boolean building) {
        this.building = building;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // A thick round-ended stroke draws the handle; the head polygon uses a thinner one.
        g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        line(g, 2, 14, 9, 7);
        g.setStroke(new BasicStroke(1.25f));
        polygon(g, GRAY, 6, 6, 10, 2, 13, 5, 9, 9);
        // Two crossing lines spanning 11 to 15 on each axis form the cross in the lower right.
        if (!building) {
            g.setColor(RED);
            line(g, 11, 10, 15, 14);
            line(g, 11, 14, 15, 10);
        }
    }
}
