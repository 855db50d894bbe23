/*
 * Static drawing helpers for viewers. prepareGraphics sets up a Graphics2D for smooth lines whose
 * width follows the font, and the other helpers fill triangles and arrow heads from whole-pixel
 * coordinates. drawArrow's line uses whatever stroke is set, so calling prepareGraphics first
 * gives it the font-scaled width.
 */
package solsavo.viewer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

/** Painting helpers shared by viewers. */
public final class PaintUtil {
    private PaintUtil() {
    }

    /** Sets antialiasing and a line width that fits the current font. */
    public static void prepareGraphics(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // A font height of 32 pixels gives a 2-pixel stroke, and any height under 32 gives 1
        // pixel.
        g.setStroke(new BasicStroke(Sizes.getVeryThinEdge(g.getFontMetrics().getHeight())));
    }

    /**
     * Fills a triangle of the given width centred on y, pointing right when pointRight is true, else left;
     * its height is twice its width.
     */
    public static void drawHorzTriangle(Graphics2D g, int y, int x, int width, boolean pointRight) {
        int tip = pointRight ? x + width : x;
        int base = pointRight ? x : x + width;
        // With y 50, x 10, width 6 and pointing right, the base corners are (10, 44) and (10, 56)
        // and the tip is (16, 50).
        Polygon p = new Polygon(new int[] {base, tip, base}, new int[] {y - width, y, y + width}, 3);
        g.fillPolygon(p);
    }

    /** Fills a triangle of the given width centred on x, pointing down when pointDown is true, else up. */
    public static void drawVertTriangle(Graphics2D g, int x, int y, int width, boolean pointDown) {
        int tip = pointDown ? y + width : y;
        int base = pointDown ? y : y + width;
        Polygon p = new Polygon(new int[] {x - width, x, x + width}, new int[] {base, tip, base}, 3);
        g.fillPolygon(p);
    }

    /** Draws a line from (x1, y1) to (x2, y2) with an arrow head of the given size at (x2, y2). */
    public static void drawArrow(Graphics2D g, int x1, int y1, int x2, int y2, int head) {
        g.drawLine(x1, y1, x2, y2);
        double angle = Math.atan2(y2 - y1, x2 - x1);
        // The two head corners lie head pixels back from the tip, each turned by pi/7 to one side
        // of the line's direction. For a zero-length line atan2 returns 0, so the head then points
        // right.
        int ax = (int) Math.round(x2 - head * Math.cos(angle - Math.PI / 7));
        int ay = (int) Math.round(y2 - head * Math.sin(angle - Math.PI / 7));
        int bx = (int) Math.round(x2 - head * Math.cos(angle + Math.PI / 7));
        int by = (int) Math.round(y2 - head * Math.sin(angle + Math.PI / 7));
        g.fillPolygon(new int[] {x2, ax, bx}, new int[] {y2, ay, by}, 3);
    }
}
