/*
 * Draws a speaker figure for FigureIcon to paint: a seven-point outline, then, by the flag fixed
 * at construction, either sound waves or a red cross.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/** A speaker with sound waves when on, with a cross when off. */
class AudioIcon extends FigureIcon {
    private final boolean on;

    AudioIcon(boolean on) {
        this.on = on;
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        polygon(g, ink(), 1.5, 6, 4, 6, 8, 2.5, 8, 13.5, 4, 10, 1.5, 10);
        if (on) {
            // Both arcs run from -50 to 50 degrees, so they open to the right of the speaker; the
            // second, larger one sits outside the first.
            g.draw(new Arc2D.Double(6, 5, 6, 6, -50, 100, Arc2D.OPEN));
            g.draw(new Arc2D.Double(5, 2, 10, 12, -50, 100, Arc2D.OPEN));
        } else {
            g.setColor(RED);
            line(g, 10, 6, 14, 10);
            line(g, 10, 10, 14, 6);
        }
    }
}
