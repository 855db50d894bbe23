/*
 * Draws the step icon: a chevron with its tip at y 8, and a bar from x 3 to 13 at y 3 above it for
 * up or at y 13 below it for down.
 */
package unnamed;

import java.awt.Graphics2D;

/** A chevron up or down beside a line: one step. */
class StepIcon extends FigureIcon {
    private final boolean up;

    StepIcon(boolean up) {
        this.up = up;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        chevron(g, up, 8);
        line(g, 3, up ? 3 : 13, 13, up ? 3 : 13);
    }

    /** A chevron pointing up or down, its tip at height y. */
    static void chevron(Graphics2D g, boolean up, double y) {
        // The arms end 4 below the tip for up and 4 above it for down, so a tip at 8 puts their
        // ends at 12 or 4.
        double d = up ? 4 : -4;
        line(g, 3, y + d, 8, y);
        line(g, 8, y, 13, y + d);
    }
}
