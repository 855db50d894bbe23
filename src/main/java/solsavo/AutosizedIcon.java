/*
 * Icons size themselves from the Label.font default and the theme's large-icon flag, clamped
 * between 8 and the shared maximum, unless set to manual. Painting refreshes that size and then
 * hands a translated, antialiased copy of the graphics to the subclass's paintContent, which draws
 * into a box of the current size. getImage uses the same drawing path to render an off-screen
 * image.
 */
package solsavo;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

import unnamed.ThemeManager;

/**
 * A drawn icon. Unless it is set to manual, it takes its size from the current default font
 * (at most {@link #getMaxSize()}) whenever it is painted; a manual icon keeps the size given to
 * {@link #setup(int, int)}.
 */
public abstract class AutosizedIcon implements ScalableIcon {
    /**
     * Static, so one limit holds for every icon; a change shows up at each non-manual icon's next
     * paint.
     */
    private static int maxSize = 48;

    private int width;
    private int height;
    private boolean manual;

    protected AutosizedIcon() {
        setup();
    }

    /** The largest edge an icon takes when it sizes itself. */
    public static int getMaxSize() {
        return maxSize;
    }

    public static void setMaxSize(int size) {
        maxSize = size;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /**
     * Sizes the icon a third larger than the default font (twice that with large icons), within 8
     * and the largest size.
     */
    public void setup() {
        Font font = UIManager.getFont("Label.font");
        // Without a font the size is 16. A 12-point font gives 12*4/3 = 16, and large icons double
        // that to 32; a 13-point font gives 17.33, rounded to 17.
        int size = font == null ? 16 : Math.round(font.getSize2D() * 4 / 3);
        if (ThemeManager.getInstance().isLargeIcons()) {
            size *= 2;
        }
        // If the maximum is set below 8, the lower bound wins and the size is 8.
        size = Math.max(8, Math.min(size, maxSize));
        setup(size, size);
    }

    @Override
    public void setup(int width, int height) {
        // At least 1, so getImage never asks for an image of zero size.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (!manual) {
            setup();
        }
        paintIconWithoutResizing(c, g, x, y);
    }

    /** Paints the icon at its present size. */
    public void paintIconWithoutResizing(Component c, Graphics g, int x, int y) {
        // Works on a copy, so the translation and hints never reach the caller's graphics; the
        // copy is disposed even if painting throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(x, y);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            paintContent(c, g2, width, height);
        } finally {
            g2.dispose();
        }
    }

    /** Paints the face of the icon into the box (0, 0, width, height). */
    protected abstract void paintContent(Component c, Graphics2D g, int width, int height);

    /** Renders the icon into an image of its size, or of twice its size with large icons. */
    @Override
    public Image getImage(GraphicsConfiguration config) {
        // setup() is not called here, so the current size is used even for a non-manual icon; with
        // large icons that size is already doubled, so a 12-point font gives a 64-pixel image
        // drawn at scale 2.
        int scale = ThemeManager.getInstance().isLargeIcons() ? 2 : 1;
        BufferedImage image = config != null
                ? config.createCompatibleImage(width * scale, height * scale, Transparency.TRANSLUCENT)
                : new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.scale(scale, scale);
            paintIconWithoutResizing(null, g, 0, 0);
        } finally {
            g.dispose();
        }
        return image;
    }
}
