/*
 * Paints window icons as rounded badges from the paints and text of a GIconData, and caches one
 * icon per data key and name in a static map. Painting picks a paint type by size, fills the
 * background, draws an inner outline and then the outer border, and writes the text centred on
 * top.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Map;

import solsavo.AutosizedIcon;
import solsavo.GIconData;

/**
 * A window icon: a rounded badge painted with the paints of its icon data (those that are not
 * null) and its text. Icons are made once per data key and name.
 */
public final class IconLoader extends AutosizedIcon {
    private static final Map<String, IconLoader> loaded = new HashMap<>();

    private final GIconData data;

    private IconLoader(GIconData data) {
        this.data = data;
        setManual(true);
    }

    /** The icon of the data under the given name, made on first request. */
    public static synchronized IconLoader create(GIconData data, String name) {
        // The map is a plain HashMap, so this method is synchronized; the name only tells cache
        // entries apart.
        return loaded.computeIfAbsent(data.getKey() + '/' + name, key -> new IconLoader(data));
    }

    /** Paints with paint type 0 below 24 pixels and type 1 from there on. */
    @Override
    protected void paintContent(Component c, Graphics2D g, int width, int height) {
        int type = Math.min(width, height) < 24 ? 0 : 1;
        // The pen width is a sixteenth of the shorter side, at least 1; at 32 by 32 the pen is 2,
        // and the badge spans 1 to 31 with corner arcs of 8.
        float pen = Math.max(1f, Math.min(width, height) / 16f);
        RoundRectangle2D.Float badge = new RoundRectangle2D.Float(pen / 2, pen / 2, width - pen, height - pen,
                width / 4f, height / 4f);
        g.setStroke(new BasicStroke(pen));
        Paint paint = data.getBackgroundPaint(width, height, type);
        if (paint != null) {
            g.setPaint(paint);
            g.fill(badge);
        }
        paint = data.getOutlinedBorderPaint(width, height, type);
        if (paint != null) {
            g.setPaint(paint);
            // The inner outline is inset by one and a half pens and has smaller corners.
            g.draw(new RoundRectangle2D.Float(pen * 1.5f, pen * 1.5f, width - 3 * pen, height - 3 * pen,
                    width / 5f, height / 5f));
        }
        paint = data.getBorderPaint(width, height, type);
        if (paint != null) {
            g.setPaint(paint);
            g.draw(badge);
        }
        String text = data.getText();
        if (text != null && !text.isEmpty()) {
            // The font size is three fifths of the height, at least 6, so a height of 32 gives 19.
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(6, height * 3 / 5)));
            FontMetrics metrics = g.getFontMetrics();
            g.setColor(Color.WHITE);
            // The baseline places the font's line box in the vertical middle of the icon.
            g.drawString(text, (width - metrics.stringWidth(text)) / 2f,
                    (height - metrics.getHeight()) / 2f + metrics.getAscent());
        }
    }
}
