/*
 * Each paint is asked for with the icon's width, height and type, so one object can paint icons of
 * any size.
 */
package solsavo;

import java.awt.Paint;

/** What a window icon shows: its key, its text and the paints of its face; a null paint is left out. */
public interface GIconData {
    String getKey();

    String getText();

    Paint getBackgroundPaint(int width, int height, int type);

    Paint getBorderPaint(int width, int height, int type);

    Paint getOutlinedBorderPaint(int width, int height, int type);
}
