/*
 * Paints either a green right-pointing triangle for run mode or a bug for debug mode, chosen by
 * the constructor flag.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/** The run mode (a green triangle) or the debug mode (a bug). */
class ModeIcon extends FigureIcon {
    private final boolean run;

    ModeIcon(boolean run) {
        this.run = run;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        if (run) {
            g.setColor(GREEN);
            // The run figure is one large arrowhead pointing right at angle 0, with its tip at
            // (14, 8).
            head(g, 14, 8, 0, 11);
            return;
        }
        for (int i = 0; i < 3; i++) {
            // Three horizontal strokes at y 5, 8 and 11 form the legs. The body drawn next covers
            // their middles.
            line(g, 2, 5 + 3 * i, 14, 5 + 3 * i);
        }
        g.fill(new Ellipse2D.Double(4.5, 3, 7, 11));
        // The head sits on top of the body's upper end.
        circle(g, 8, 2.5, 1.8, ink());
    }
}
