/*
 * Sizes a table's scroll pane in rows: the preferred viewport height is rows times row height, and
 * the minimum height drops the extra rows.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Scrolls a table; it asks for room for a number of rows and shrinks to no fewer than a minimum. */
@SuppressWarnings("serial")
class TableScrollPane extends JScrollPane {
    TableScrollPane(JTable table, int rows, int minRows) {
        super(table);
        int width = table.getPreferredScrollableViewportSize().width;
        table.setPreferredScrollableViewportSize(new Dimension(width, rows * table.getRowHeight()));
        Dimension min = getPreferredSize();
        // For example, rows 10, minRows 3 and row height 16 give a preferred viewport of 160 and
        // take 112 off the minimum height.
        min.height -= (rows - minRows) * table.getRowHeight();
        setMinimumSize(min);
    }
}
