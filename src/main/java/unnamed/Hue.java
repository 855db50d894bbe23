/*
 * Two fixed colours, each held in the constant's color field.
 */
package unnamed;

import java.awt.Color;

/** Text colours of the status labels. */
enum Hue {
    BLUE(new Color(0, 0, 192)), GREEN(new Color(60, 200, 60));

    final Color color;

    Hue(Color color) {
        this.color = color;
    }
}
