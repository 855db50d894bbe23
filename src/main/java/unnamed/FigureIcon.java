/*
 * Subclasses only draw in a fixed 16-unit square: the final paintContent, called by AutosizedIcon,
 * scales the Graphics2D to the icon's size, sets a round 1.25 pen and the theme's ink, then calls
 * paintFigure. The static helpers build figures from lines and closed shapes on that same
 * Graphics2D, and each leaves the colour and stroke as it found them, so they can be called in any
 * order inside paintFigure. Fills come from paper(), the colour constants or the current pen.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;

/**
 * Base of the program's drawn icons: each paints a plain figure in a 16 x 16 box with a pen
 * of 1.25 units in the ink colour; the box is scaled to the icon's size.
 */
abstract class FigureIcon extends AutosizedIcon {
    static final Color RED = new Color(0xD0, 0x30, 0x30);
    static final Color GREEN = new Color(0x2E, 0xA0, 0x40);
    static final Color BLUE = new Color(0x30, 0x70, 0xD0);
    static final Color YELLOW = new Color(0xF0, 0xD0, 0x30);
    static final Color GRAY = new Color(0x90, 0x90, 0x90);

    /** Paints the figure in the 16 x 16 box. */
    protected abstract void paintFigure(Graphics2D g);

    @Override
    protected final void paintContent(Component c, Graphics2D g, int width, int height) {
        // Maps the 16-unit box onto the icon; because the stroke is set after the scale, the pen
        // grows too, e.g. a 24 x 24 icon gives a factor of 1.5 and a pen 1.875 pixels wide.
        g.scale(width / 16.0, height / 16.0);
        g.setStroke(new BasicStroke(1.25f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // Ink is read from ThemeManager on every paint, so a theme change shows at the next
        // repaint.
        g.setColor(ink());
        paintFigure(g);
    }

    /** The colour of lines: the theme's text colour. */
    static Color ink() {
        return ThemeManager.getInstance().getColor(Colors.FG);
    }

    /** The colour inside closed figures: the theme's background colour. */
    static Color paper() {
        return ThemeManager.getInstance().getColor(Colors.BG);
    }

    /** Draws the shape, first filling it with fill unless that is null. */
    static void shape(Graphics2D g, Shape shape, Color fill) {
        if (fill != null) {
            // The pen is saved and put back so the outline below is drawn in ink, not in the fill
            // colour.
            Color pen = g.getColor();
            g.setColor(fill);
            g.fill(shape);
            g.setColor(pen);
        }
        g.draw(shape);
    }

    static void line(Graphics2D g, double x1, double y1, double x2, double y2) {
        g.draw(new Line2D.Double(x1, y1, x2, y2));
    }

    static void box(Graphics2D g, double x, double y, double w, double h, Color fill) {
        shape(g, new Rectangle2D.Double(x, y, w, h), fill);
    }

    static void circle(Graphics2D g, double cx, double cy, double r, Color fill) {
        // The ellipse is given by its bounding box; e.g. centre (8, 8) with r 3 gives a 6 x 6 box
        // at (5, 5).
        shape(g, new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r), fill);
    }

    /** A closed polygon through the points x0, y0, x1, y1, ... */
    static void polygon(Graphics2D g, Color fill, double... xy) {
        Path2D.Double path = new Path2D.Double();
        // xy needs at least one x, y pair; with an odd length the last lineTo reads past the
        // array's end and throws.
        path.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            path.lineTo(xy[i], xy[i + 1]);
        }
        path.closePath();
        shape(g, path, fill);
    }

    /** A line from (x1, y1) with an open head at (x2, y2). */
    static void arrow(Graphics2D g, double x1, double y1, double x2, double y2) {
        line(g, x1, y1, x2, y2);
        // The head's two strokes run back from the tip at the shaft's angle plus and minus 0.6
        // radians, 3.5 units long; e.g. a shaft pointing right ends in strokes to (x2 - 2.89, y2 +
        // 1.98) and (x2 - 2.89, y2 - 1.98).
        double angle = Math.atan2(y2 - y1, x2 - x1);
        for (double side : new double[] {-0.6, 0.6}) {
            line(g, x2, y2, x2 - 3.5 * Math.cos(angle + side), y2 - 3.5 * Math.sin(angle + side));
        }
    }

    /** A filled triangle pointing at (x, y) along the angle, in the current colour. */
    static void head(Graphics2D g, double x, double y, double angle, double size) {
        // The base centre lies size units back from the tip, and (dx, dy) is at right angles to
        // the shaft, 0.7 x size long; e.g. tip (10, 8), angle 0, size 4 gives base centre (6, 8)
        // and corners (6, 5.2) and (6, 10.8).
        double bx = x - size * Math.cos(angle);
        double by = y - size * Math.sin(angle);
        double dx = size * 0.7 * Math.sin(angle);
        double dy = size * 0.7 * Math.cos(angle);
        polygon(g, g.getColor(), x, y, bx + dx, by - dy, bx - dx, by + dy);
    }

    /** A sheet of paper with a folded corner. */
    static void page(Graphics2D g, double x, double y, double w, double h) {
        // The outline cuts the top-right corner with a diagonal 3 units across; the two lines then
        // draw the fold's inner edges.
        polygon(g, paper(), x, y, x + w - 3, y, x + w, y + 3, x + w, y + h, x, y + h);
        line(g, x + w - 3, y, x + w - 3, y + 3);
        line(g, x + w - 3, y + 3, x + w, y + 3);
    }

    /** A folder, open (with its flap lowered) or closed. */
    static void folder(Graphics2D g, boolean open) {
        polygon(g, paper(), 1.5, 4, 6, 4, 7.5, 5.5, 14.5, 5.5, 14.5, 13.5, 1.5, 13.5);
        if (open) {
            polygon(g, YELLOW, 3.5, 8, 15.5, 8, 14.5, 13.5, 1.5, 13.5);
        } else {
            line(g, 1.5, 7.5, 14.5, 7.5);
        }
    }

    /** A magnifying glass with its lens centred at (cx, cy). */
    static void lens(Graphics2D g, double cx, double cy, double r) {
        circle(g, cx, cy, r, paper());
        // The handle needs a thicker pen; the old stroke is put back so later figures keep the
        // 1.25 pen.
        Stroke stroke = g.getStroke();
        g.setStroke(new BasicStroke(2.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // 0.71 is about the cosine of 45 degrees, so the handle starts on the rim at the lower
        // right and runs 4 units out diagonally.
        double d = r * 0.71;
        line(g, cx + d, cy + d, cx + d + 4, cy + d + 4);
        g.setStroke(stroke);
    }

    /** Lines of text inside the box. */
    static void lines(Graphics2D g, double x, double y, double w, int count, double gap) {
        for (int i = 0; i < count; i++) {
            // Every odd line is a third of w shorter, so lines alternate full and short; e.g. w 9
            // gives lengths 9, 6, 9, 6.
            line(g, x, y + i * gap, x + w - (i % 2) * w / 3, y + i * gap);
        }
    }

    /** A window frame with a title bar. */
    static void window(Graphics2D g, double x, double y, double w, double h) {
        box(g, x, y, w, h, paper());
        line(g, x, y + 3, x + w, y + 3);
    }

    /** A green tick, as a mark of something done. */
    static void tick(Graphics2D g, double x, double y) {
        Color pen = g.getColor();
        g.setColor(GREEN);
        line(g, x, y, x + 2, y + 2.5);
        line(g, x + 2, y + 2.5, x + 6, y - 3);
        g.setColor(pen);
    }

    /** A red slash across the box: the figure's "off" state. */
    static void strike(Graphics2D g) {
        Color pen = g.getColor();
        g.setColor(RED);
        line(g, 2, 14, 14, 2);
        g.setColor(pen);
    }

    /** A plus sign centred at (x, y), or a minus sign when plus is false. */
    static void sign(Graphics2D g, double x, double y, boolean plus) {
        line(g, x - 2.5, y, x + 2.5, y);
        if (plus) {
            line(g, x, y - 2.5, x, y + 2.5);
        }
    }
}
