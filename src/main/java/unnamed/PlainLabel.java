/*
 * Shows its text in a plain-style copy of the default font from Fonts, whatever style that font
 * has.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/** A label in the plain (not bold) style of the label font. */
@SuppressWarnings("serial")
class PlainLabel extends JLabel {
    PlainLabel(String text) {
        super(text);
        setFont(Fonts.defaultFont().deriveFont(Font.PLAIN));
    }
}
