/*
 * Paints a breakpoint marker in red on the shared figure icon base.
 */
package unnamed;

import java.awt.Graphics2D;

/** A red dot, or a hollow ring when the breakpoint is to be disabled. */
class BreakpointIcon extends FigureIcon {
    private final boolean hollow;

    BreakpointIcon(boolean hollow) {
        this.hollow = hollow;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        g.setColor(RED);
        // A null fill leaves only the outline, which gives the hollow ring.
        circle(g, 8, 8, 5, hollow ? null : RED);
    }
}
