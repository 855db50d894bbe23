/*
 * Draws two rows 7 units apart, each with a paper box, a yellow box and an arrow between them.
 */
package unnamed;

import java.awt.Graphics2D;

/** Two boxes turned into two others: replace all. */
class ReplaceAllIcon extends FigureIcon {
    @Override
    protected void paintFigure(Graphics2D g) {
        for (int i = 0; i < 2; i++) {
            box(g, 1, 1.5 + 7 * i, 5, 5, paper());
            box(g, 10, 1.5 + 7 * i, 5, 5, YELLOW);
            // Row i's boxes start at y 1.5 + 7i and are 5 high, so an arrow at 4 + 7i runs through
            // their middle.
            arrow(g, 6.5, 4 + 7 * i, 9.5, 4 + 7 * i);
        }
    }
}
