/*
 * A single-selection JTable over an EntryTableModel. It fills the viewport and maps a selected
 * view row back to its model row.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** A table of list entries, one chosen at a time. */
public class EntryTable extends JTable {
    private static final long serialVersionUID = 1L;

    /**
     * @param columns how many parts of each entry are shown
     * @param headers the column names, or null for none
     */
    EntryTable(int columns, String[] headers) {
        super(new EntryTableModel(columns, headers));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }

    /** The chosen entry, or null. */
    Object getSelectedEntry() {
        int row = getSelectedRow();
        // The view index is converted to a model index because sorting can reorder the view; with
        // no selection the result is null.
        return row < 0 ? null : ((EntryTableModel) getModel()).rowAt(convertRowIndexToModel(row));
    }
}
