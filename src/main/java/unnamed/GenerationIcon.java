/*
 * Draws a gear as eight spokes and a gray circle around (7,7), then three blue dots or a tick at
 * the lower right.
 */
package unnamed;

import java.awt.Graphics2D;

/** A gear: spinning dots while generating, a tick when up to date. */
class GenerationIcon extends FigureIcon {
    private final boolean generating;

    GenerationIcon(boolean generating) {
        this.generating = generating;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        for (int i = 0; i < 8; i++) {
            // There is a spoke every 45 degrees from radius 4 to 6; for i = 2 the line runs from
            // (7,11) to (7,13).
            double a = i * Math.PI / 4;
            line(g, 7 + 4 * Math.cos(a), 7 + 4 * Math.sin(a), 7 + 6 * Math.cos(a), 7 + 6 * Math.sin(a));
        }
        circle(g, 7, 7, 4, GRAY);
        if (generating) {
            for (int i = 0; i < 3; i++) {
                circle(g, 10 + 2.2 * i, 14.5, 0.7, BLUE);
            }
        } else {
            tick(g, 9, 13);
        }
    }
}
