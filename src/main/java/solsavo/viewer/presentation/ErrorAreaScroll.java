/*
 * Caps the scroll pane's preferred height so the error area shows one to ten lines, measured with
 * the area's font, plus insets and room for a horizontal scroll bar.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The scroll pane of a view's error text: as high as the text, up to ten lines. */
class ErrorAreaScroll extends JScrollPane {
    private static final int MAX_LINES = 10;
    private final PresentationView<?> owner;

    ErrorAreaScroll(PresentationView<?> owner, JTextArea area) {
        super(area);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        JTextArea area = owner.errorArea;
        int lineHeight = area.getFontMetrics(area.getFont()).getHeight();
        int lines = Math.min(MAX_LINES, Math.max(1, area.getLineCount()));
        // This can only shrink the default height: 3 lines at 16 px with 2 px insets and a 15 px
        // bar give at most 67 px.
        size.height = Math.min(size.height, lines * lineHeight + getInsets().top + getInsets().bottom
                + getHorizontalScrollBar().getPreferredSize().height);
        return size;
    }
}
