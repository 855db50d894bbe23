/*
 * A label whose text colour is chosen each time the foreground is asked for, from how dark the
 * background behind it is. The label can therefore follow a change of theme without being updated.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/** A status label in colour: the first hue on a light background, the second on a dark one. */
@SuppressWarnings("serial")
class ColoredLabel extends JLabel {
    private final Hue onLight;
    private final Hue onDark;

    ColoredLabel(String text, Hue onLight, Hue onDark, Font font) {
        super(text);
        this.onLight = onLight;
        this.onDark = onDark;
        setFont(font);
    }

    /** Whether a colour is dark, by its perceived brightness. */
    static boolean isDark(Color c) {
        // Weights of 299, 587 and 114 per thousand, compared with 128 times 1000. For example,
        // grey (100,100,100) sums to 100000 and counts as dark, while white sums to 255000 and
        // counts as light.
        return c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 < 128000;
    }

    @Override
    public Color getForeground() {
        // A null light hue means the label uses the ordinary foreground.
        if (onLight == null) {
            return super.getForeground();
        }
        // The parent's background is used because the label itself may be transparent; the label's
        // own background is the fallback when it has no parent.
        Color background = getParent() != null ? getParent().getBackground() : getBackground();
        return (background != null && isDark(background) ? onDark : onLight).color;
    }
}
