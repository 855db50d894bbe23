/*
 * Gives the current look and feel's label font, falling back to a 12-point plain Dialog font when
 * the UI defaults have none.
 */
package unnamed;

import java.awt.Font;

import javax.swing.UIManager;

/** The fonts of the program's labels. */
final class Fonts {
    private Fonts() {
    }

    /** The look and feel's label font, or a plain dialog font without one. */
    static Font defaultFont() {
        Font font = UIManager.getFont("Label.font");
        return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
    }
}
