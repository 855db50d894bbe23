/*
 * One shared instance holds three independent flags set by the setters. Every getter computes its
 * result from them at call time, so borders and colours fetched earlier don't change when a flag
 * changes. Colours come from the Colors constant for light or dark, and high contrast shifts them
 * one step brighter or darker.
 */
package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import solsavo.Colors;

/**
 * The colours and borders of the user interface. Three switches pick the
 * variant in use: a dark theme, high contrast, and large (double-size) icons;
 * the variant's name suffix tells apart the icon files written for each.
 */
public final class ThemeManager {
    /**
     * Created eagerly; the private constructor allows no other instance.
     */
    private static final ThemeManager INSTANCE = new ThemeManager();

    private boolean dark;
    private boolean highContrast;
    private boolean large;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /** Switches the dark theme on or off. */
    public void setDarkTheme(boolean dark) {
        this.dark = dark;
    }

    /** Switches high contrast on or off. */
    public void setHighContrast(boolean highContrast) {
        this.highContrast = highContrast;
    }

    /** Switches large icons on or off. */
    public void setLargeIcons(boolean large) {
        this.large = large;
    }

    public boolean isDarkTheme() {
        return dark;
    }

    public boolean isLargeIcons() {
        return large;
    }

    /** The name suffix of the current variant, empty for the plain light theme. */
    public String getSuffix() {
        // Suffixes are joined in a fixed order of dark, high contrast, large: all three give
        // "_dark_hc@2x", and large alone gives "@2x".
        return (dark ? "_dark" : "") + (highContrast ? "_hc" : "") + (large ? "@2x" : "");
    }

    /** The colour in the current variant; high contrast pushes it away from the background. */
    public Color getColor(Colors color) {
        Color c = color.get(dark);
        if (highContrast) {
            // Dark themes get brighter colours and light ones darker, one brighter() or darker()
            // step each.
            c = dark ? c.brighter() : c.darker();
        }
        return c;
    }

    /** The border around the view of a scroll pane. */
    public Border getViewportBorder() {
        // darker() is applied on top of any high-contrast shift of the foreground.
        return BorderFactory.createLineBorder(getColor(Colors.FG).darker(), 1);
    }

    /** The border that sets a group of controls apart. */
    public Border getPanelBorder() {
        // Does not depend on the flags; each call builds a new etched edge with 4-pixel padding.
        return BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    /** The plain frame of a component. */
    public Border getBorder() {
        return BorderFactory.createLineBorder(getColor(Colors.FG), 1);
    }
}
