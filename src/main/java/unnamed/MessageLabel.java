/*
 * Stacks one label per line of the message vertically on a transparent panel, keeping the full
 * text for getText.
 */
package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A message of one or more lines, one label per line. */
@SuppressWarnings("serial")
public class MessageLabel extends JPanel {
    private final String text;

    public MessageLabel(String text) {
        this.text = text;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setOpaque(false);
        // The limit of -1 keeps trailing empty strings, so "a\n" gives two lines. The pattern
        // treats "\r\n" and "\n" alike.
        for (String line : text.split("\r?\n", -1)) {
            // An empty label would have no height, so a single space keeps blank lines visible.
            add(new JLabel(line.isEmpty() ? " " : line));
        }
    }

    /** The whole message, line breaks included. */
    public String getText() {
        return text;
    }
}
