/*
 * Each constant gives the icon data for one scheme from a single base colour. The key is the
 * constant's name, the text is its first letter, and the background, border and outline paints are
 * all derived from the base colour.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

import solsavo.GIconData;

/** The colour schemes of the program's window icons: a badge in one colour showing the scheme's letter. */
public enum ColorScheme implements GIconData {
    G(new Color(0x2E8B57)),
    DEFAULT(new Color(0x3A6FC4)),
    CPG(new Color(0x8A4FB0));

    private final Color color;

    ColorScheme(Color color) {
        this.color = color;
    }

    @Override
    public String getKey() {
        return name();
    }

    @Override
    public String getText() {
        // Gives "G", "D" and "C" for the three constants.
        return name().substring(0, 1);
    }

    /** A flat colour for small icons (type 0), a top-down gradient for larger ones. */
    @Override
    public Paint getBackgroundPaint(int width, int height, int type) {
        // The gradient runs from the brighter colour at y 0 to the darker one at y height; the
        // width is not used.
        return type == 0 ? color : new GradientPaint(0, 0, color.brighter(), 0, height, color.darker());
    }

    @Override
    public Paint getBorderPaint(int width, int height, int type) {
        // Darkened twice, so the border stays darker than the bottom of the gradient.
        return color.darker().darker();
    }

    @Override
    public Paint getOutlinedBorderPaint(int width, int height, int type) {
        // The outline is the same half-transparent white (alpha 150 of 255) for every scheme.
        return new Color(255, 255, 255, 150);
    }
}
