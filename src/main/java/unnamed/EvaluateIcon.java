/*
 * Paints two horizontal strokes as the equals sign, then one head whose position and angle switch
 * on the collapsed flag: angle 0 at one place when collapsed, a quarter turn at another when
 * expanded.
 */
package unnamed;

import java.awt.Graphics2D;

/** An equals sign with a tree triangle, pointing right when collapsed and down when expanded. */
class EvaluateIcon extends FigureIcon {
    private final boolean collapsed;

    EvaluateIcon(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        line(g, 8, 6, 15, 6);
        line(g, 8, 10, 15, 10);
        head(g, collapsed ? 6 : 3.5, collapsed ? 8 : 10, collapsed ? 0 : Math.PI / 2, 4);
    }
}
