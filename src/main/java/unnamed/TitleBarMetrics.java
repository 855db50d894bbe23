/*
 * Exposes a title string, its font metrics and a bounds rectangle.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Rectangle;

public interface TitleBarMetrics {
    String getTitle();

    FontMetrics getFontMetrics();

    Rectangle getBounds();
}
