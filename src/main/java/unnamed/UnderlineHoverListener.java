/*
 * Underlines a button's text while the mouse is over it and restores the plain font when the mouse
 * leaves. Both fonts are captured on the first entry that finds a non-null font and are reused
 * after that, so a font set on the button later is not picked up.
 */
package unnamed;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

class UnderlineHoverListener extends MouseAdapter {

    Font plainFont, underlineFont;
    final JButton button;

    UnderlineHoverListener(JButton button) {
        this.button = button;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        Font font = button.getFont();
        if (font == null) {
            return;
        }
        if (underlineFont == null) {
            plainFont = font;
            Map attr = new HashMap<>(plainFont.getAttributes());
            attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            underlineFont = font.deriveFont(attr);
        }
        button.setFont(underlineFont);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Until an entry has captured a font, plainFont is null and leaving the button changes
        // nothing.
        if (plainFont != null) {
            button.setFont(plainFont);
        }
    }
}
