/*
 * Wraps a table in a scroll pane whose viewport takes the owner's background and whose preferred
 * height is six rows, keeping the table's own preferred width.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Scrolls a list table that shows a few rows; the space below the rows has the panel's background. */
class TableScroller extends JScrollPane {
    private static final long serialVersionUID = 1L;
    private static final int VISIBLE_ROWS = 6;

    TableScroller(JComponent owner, JTable table) {
        super(table);
        // The viewport paints the area below the last row, so it takes the owner's colour there.
        getViewport().setBackground(owner.getBackground());
        Dimension size = table.getPreferredScrollableViewportSize();
        // With a row height of 16 this asks for 96 pixels.
        table.setPreferredScrollableViewportSize(new Dimension(size.width, table.getRowHeight() * VISIBLE_ROWS));
    }
}
