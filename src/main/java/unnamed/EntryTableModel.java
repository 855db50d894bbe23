/*
 * Keeps a list of rows of any type and shows them in a fixed number of columns. ListItem rows
 * supply their parts, EntryRow rows show their kind in the second column, and any other row shows
 * itself in the first column. Every change fires the matching table event so attached views
 * repaint. keys() and setKey let a caller sort EntryRow rows by writing sorted keys back index by
 * index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a list table; a row shows its parts (see {@link ListItem#getPart}) in the columns. */
public class EntryTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /**
     * Rows of mixed types may be held; getValueAt decides per row how to show them.
     */
    private final List<Object> rows = new ArrayList<>();
    private final int columns;
    private final String[] headers;

    EntryTableModel(int columns, String[] headers) {
        this.columns = columns;
        this.headers = headers;
    }

    /** The row at the index, as the type the caller keeps in the table. */
    @SuppressWarnings("unchecked")
    <T> T rowAt(int row) {
        return (T) rows.get(row);
    }

    void set(int row, Object value) {
        rows.set(row, value);
        fireTableRowsUpdated(row, row);
    }

    /** The pattern rows as sort keys, in their order (see {@link #setKey}). */
    Object[] keys() {
        Object[] keys = new Object[rows.size()];
        for (int i = 0; i < keys.length; i++) {
            // This assumes every row is an EntryRow.
            keys[i] = new EntryRowKey((EntryRow) rows.get(i));
        }
        return keys;
    }

    /** Puts the key's row at the index: setting sorted keys at 0, 1, 2... sorts the table. */
    void setKey(EntryRowKey key, int index) {
        set(index, key.row);
    }

    /** The rows, in their order. */
    Object[] getItems() {
        return rows.toArray();
    }

    boolean contains(Object row) {
        return rows.contains(row);
    }

    void add(Object row) {
        rows.add(row);
        // The row was appended, so the inserted index is the new last one.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns;
    }

    /** The headers name the columns from the last one back; a leading extra header is not a column's. */
    @Override
    public String getColumnName(int column) {
        // Example: headers {"#", "Pattern", "Kind"} with 2 columns gives column 0 headers[3 - 2 +
        // 0], which is "Pattern".
        return headers == null ? "" : headers[headers.length - columns + column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object item = rows.get(row);
        if (item instanceof ListItem) {
            return ((ListItem) item).getPart(column);
        }
        // Only column 1 of an EntryRow shows its kind; column 0 falls through and shows the row
        // itself through toString, which is its display text.
        if (item instanceof EntryRow && column == 1) {
            return ((EntryRow) item).kind;
        }
        return column == 0 ? item : "";
    }
}
