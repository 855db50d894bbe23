/*
 * Shows one row per thread item of the debug session. readRows turns each item into a three-string
 * array: its label, its group's label and its state text. The table model then serves those arrays
 * from the inherited rows list, in the column order of COLUMNS.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The threads of the program of the debug session: name, group and state. */
class ThreadTable extends SessionTable<String[]> {
    private static final long serialVersionUID = 1L;
    private static final String[] COLUMNS = {"Thread", "Group", "State"};

    ThreadTable() {
        // The model holds no data of its own. Every call reads the current rows list, so a
        // replaced list shows up on the next repaint without a new model.
        setModel(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public int getColumnCount() {
                return COLUMNS.length;
            }

            @Override
            public String getColumnName(int column) {
                return COLUMNS[column];
            }

            @Override
            public Object getValueAt(int row, int column) {
                // The column index picks the array slot directly, so each array must have exactly
                // COLUMNS.length entries in the same order as the headers.
                return rows.get(row)[column];
            }
        });
    }

    @Override
    List<String[]> readRows() {
        // Builds a fresh list on every call, in the order getThreadItems returns the items.
        List<String[]> threads = new ArrayList<>();
        for (ThreadFrameItem item : session.getThreadItems()) {
            ItemParent group = item.getParent();
            // A thread with no parent group gets an empty string rather than null in the Group
            // column. The State column is whatever the item's toString gives.
            threads.add(new String[] {item.getLabel(), group == null ? "" : group.getLabel(), item.toString()});
        }
        return threads;
    }
}
