/*
 * A scroll pane around a list: the visible-row count set on the list shapes its preferred height,
 * and the overridden minimum size keeps room for minimumRows rows.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;

/** A list in a scroll pane that shows the given number of rows and shrinks to no fewer than the minimum. */
final class ListButton extends JScrollPane {
    private static final long serialVersionUID = 1L;
    private final JList<?> list;
    private final int minimumRows;

    ListButton(JList<?> list, int visibleRows, int minimumRows) {
        super(list);
        this.list = list;
        this.minimumRows = minimumRows;
        list.setVisibleRowCount(visibleRows);
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        // Uses the fixed cell height when it is positive, otherwise the font's line height; 3
        // minimum rows at 16 px give a minimum height of at least 48 px.
        int rowHeight = list.getFixedCellHeight() > 0 ? list.getFixedCellHeight()
                : list.getFontMetrics(list.getFont()).getHeight();
        size.height = Math.max(size.height, minimumRows * rowHeight);
        return size;
    }
}
