/*
 * Paints three nodes joined by two lines, plus a blue base line when the flag asks for a second
 * path.
 */
package unnamed;

import java.awt.Graphics2D;

/** Three nodes joined by one path, or by two paths. */
class PathIcon extends FigureIcon {
    private final boolean two;

    PathIcon(boolean two) {
        this.two = two;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        line(g, 3, 13, 8, 3);
        line(g, 8, 3, 13, 13);
        if (two) {
            g.setColor(BLUE);
            line(g, 3, 13, 13, 13);
            // The ink colour is restored so the node circles are not drawn in blue.
            g.setColor(ink());
        }
        // The nodes are drawn last so they cover the line ends.
        circle(g, 3, 13, 1.8, paper());
        circle(g, 8, 3, 1.8, paper());
        circle(g, 13, 13, 1.8, paper());
    }
}
