/*
 * Paints in green one large arrowhead, or two smaller ones side by side when play is false.
 */
package unnamed;

import java.awt.Graphics2D;

/** A play triangle; two of them for fast forward. */
class PlayIcon extends FigureIcon {
    private final boolean play;

    PlayIcon(boolean play) {
        this.play = play;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        g.setColor(GREEN);
        if (play) {
            head(g, 13, 8, 0, 9);
        } else {
            head(g, 8.5, 8, 0, 7);
            head(g, 15, 8, 0, 7);
        }
    }
}
