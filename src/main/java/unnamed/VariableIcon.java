/*
 * Paints a variable figure: the array flag picks one box or a row of cells, and the weight sets
 * the pen width.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/**
 * A variable (one box) or an array (a row of cells); the weight 1 to 4 sets the pen, and
 * weight 0 (an anonymous value) draws a dashed outline.
 */
class VariableIcon extends FigureIcon {
    private final boolean array;
    private final int weight;

    VariableIcon(boolean array, int weight) {
        this.array = array;
        this.weight = weight;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // Weight 1 gives a 1-unit pen and weight 4 a 2.5-unit pen; weight 0 uses a 1-unit pen
        // dashed 1.5 on and 1.5 off.
        g.setStroke(weight == 0
                ? new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {1.5f, 1.5f}, 0)
                : new BasicStroke(0.5f + 0.5f * weight));
        if (array) {
            // Three cells 4.4 wide start at 1.5, 5.9 and 10.3, so each one shares an edge with the
            // next.
            for (int i = 0; i < 3; i++) {
                box(g, 1.5 + 4.4 * i, 5, 4.4, 6, paper());
            }
        } else {
            box(g, 2.5, 4, 11, 8, paper());
        }
    }
}
