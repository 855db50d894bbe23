/*
 * A label in the bold form of its inherited font, with four pixels of empty space below it to set
 * it off from the content.
 */
package unnamed;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** The bold line of text at the top of a dialog. */
public class HeaderLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    public HeaderLabel(String text) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD));
        setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
    }
}
