/*
 * Shows the zip entry model in a table that allows several separate selected ranges and
 * right-aligns the two number columns.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** The table of a {@link ZipViewerDialog}; the size columns are right-aligned. */
final class ZipEntryTable extends javax.swing.JTable {
    private static final long serialVersionUID = 1L;

    ZipEntryTable(ZipEntryTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        DefaultTableCellRenderer right = new DefaultTableCellRenderer();
        right.setHorizontalAlignment(SwingConstants.RIGHT);
        // Columns 1 and 2 are Size and Packed in the model's column list; they are set while the
        // columns still stand in model order.
        getColumnModel().getColumn(1).setCellRenderer(right);
        getColumnModel().getColumn(2).setCellRenderer(right);
    }
}
