/*
 * Draws one arrow head of size 5: at (11, 8) with angle 0 when sideways, or at (8, 11) turned a
 * quarter turn (PI / 2) otherwise.
 */
package unnamed;

import java.awt.Graphics2D;

/** The small triangle of a drop-down, pointing down or to the side. */
class DropdownIcon extends FigureIcon {
    private final boolean sideways;

    DropdownIcon(boolean sideways) {
        this.sideways = sideways;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        if (sideways) {
            head(g, 11, 8, 0, 5);
        } else {
            head(g, 8, 11, Math.PI / 2, 5);
        }
    }
}
