/*
 * All public constructors pass through the private one, filling in null text or zero rows and
 * columns, so every instance gets the same word wrapping, accessible name and undo setup.
 */
package unnamed;

import javax.swing.JTextArea;

/** A text area that wraps at word boundaries, named for screen readers by its title, with undo and redo keys. */
@SuppressWarnings("serial")
public class InfoTextArea extends JTextArea {
    public InfoTextArea(String title) {
        this(null, 0, 0, title);
    }

    public InfoTextArea(String text, String title) {
        this(text, 0, 0, title);
    }

    public InfoTextArea(int rows, int columns, String title) {
        this(null, rows, columns, title);
    }

    private InfoTextArea(String text, int rows, int columns, String title) {
        super(text, rows, columns);
        // Word-style wrapping only takes effect while line wrapping is on, so both are set.
        setLineWrap(true);
        setWrapStyleWord(true);
        getAccessibleContext().setAccessibleName(title);
        TextInputField.installUndo(this);
    }
}
