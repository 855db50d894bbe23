/*
 * A JLabel showing its text in the bold form of the font it has when constructed.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/** A label in bold that tells what a panel currently shows. */
class StatusLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    StatusLabel(String text) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD));
    }
}
