/*
 * Each constant pairs two fixed colours and stores no theme state, so every caller of get must
 * pass whether the dark theme is active.
 */
package solsavo;

import java.awt.Color;

/** The named colours of the user interface, each with a light-theme and a dark-theme value. */
public enum Colors {
    FG(new Color(0x202020), new Color(0xDDDDDD)),
    BG(new Color(0xFFFFFF), new Color(0x2B2B2B)),
    EMPHASIZED_BG(new Color(0xDCE8F7), new Color(0x3C4F66)),
    HL_RED(new Color(0xD02020), new Color(0xFF6060)),
    BG_BLUE(new Color(0x1F5FBF), new Color(0x6FA8FF)),
    VIEWER_INDEX_POINTER(new Color(0x2060C0), new Color(0x80B0FF));

    private final Color light;
    private final Color dark;

    Colors(Color light, Color dark) {
        this.light = light;
        this.dark = dark;
    }

    public Color get(boolean darkTheme) {
        return darkTheme ? dark : light;
    }
}
