/*
 * Paints a text area whose tokens are coloured by TokenColouring and checks, pixel by pixel, which
 * style colours appear before and after an edit.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class LangColouringTest {
    /**
     * Only an exact match counts, so a blended pixel merely near the colour does not.
     */
    private static boolean shows(JTextArea area, Color colour) {
        BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        area.paint(g);
        g.dispose();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) == colour.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The C-like highlighter colours a string, and a comment typed in front re-colours the line. */
    @Test
    void tokensAreDrawnInTheirStyleColourAndFollowEdits() throws Exception {
        JTextArea area = new JTextArea();
        // The colouring hooks itself onto the area, so the instance need not be kept.
        new TokenColouring(area, new DefaultTokenMaker());
        area.setText("x = \"WWWW\";");
        // With a zero size, the BufferedImage constructor in shows would throw.
        area.setSize(400, 40);
        Color string = TokenColouring.COLOURS[1];
        Color comment = TokenColouring.COLOURS[3];
        assertTrue(shows(area, string));
        assertFalse(shows(area, comment));
        // Typing a comment marker before the string turns the whole line into a comment, so the
        // string colour must disappear.
        area.getDocument().insertString(0, "// ", null);
        assertTrue(shows(area, comment));
        assertFalse(shows(area, string));
    }
}
