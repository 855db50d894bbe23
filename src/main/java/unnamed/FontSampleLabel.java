/*
 * A label showing sample text, with an accessible name set apart from that text.
 */
package unnamed;

import javax.swing.JLabel;

/** A sample of text in a font of a settings form, named for screen readers. */
@SuppressWarnings("serial")
class FontSampleLabel extends JLabel {
    FontSampleLabel(String text, String name) {
        super(text);
        getAccessibleContext().setAccessibleName(name);
    }
}
