/*
 * Paints two chevrons four units apart, with a bar above them when pointing up and below them when
 * pointing down.
 */
package unnamed;

import java.awt.Graphics2D;

/** Two chevrons up or down beside a line: a big step. */
class DoubleStepIcon extends FigureIcon {
    private final boolean up;

    DoubleStepIcon(boolean up) {
        this.up = up;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        StepIcon.chevron(g, up, up ? 5 : 11);
        StepIcon.chevron(g, up, up ? 9 : 7);
        line(g, 3, up ? 2 : 14, 13, up ? 2 : 14);
    }
}
