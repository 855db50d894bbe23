/*
 * Weighs the three channels into one brightness from 0 to 255 and picks the contrasting colour.
 */
package flgl.gui_util;

import java.awt.Color;

/** Picks a colour that stands out against a given fill or background colour. */
public final class OutlineColor {
  private OutlineColor() {
  }

  /** Black on light colours, white on dark ones (by perceived brightness). */
  public static Color outlineColor(Color c) {
    // Pure red gives 255*299/1000 = 76, under 128, so white.
    int brightness = (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000;
    return brightness >= 128 ? Color.BLACK : Color.WHITE;
  }
}
