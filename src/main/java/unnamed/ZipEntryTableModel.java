/*
 * Holds the entries of one zip archive for a table, in two lists: loaded in archive order and rows
 * sorted by the comparator passed in. load reads the entries, then re-sorts and tells the table;
 * refreshRows alone re-sorts after the sort order has changed, but the caller must then fire the
 * table change itself. getValueAt formats sizes and times with the viewer's shared formatter
 * objects.
 */
package unnamed;

import java.awt.Component;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.table.AbstractTableModel;

/** The rows of a {@link ZipViewerDialog}: one for each entry of the archive, in the chosen order. */
final class ZipEntryTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static final String[] COLUMNS = {"Name", "Size", "Packed", "Modified"};

    final ZipViewerDialog viewer;
    /**
     * Passed to Arrays.sort, so it must compare ZipEntry objects; changing its order has no effect
     * on the rows until refreshRows runs.
     */
    private final DialogContext order;
    /** The entries in archive order. */
    private List<ZipEntry> loaded = new ArrayList<>();
    /**
     * Starts empty, so the table shows no rows before the first load.
     */
    private ZipEntry[] rows = new ZipEntry[0];

    ZipEntryTableModel(ZipViewerDialog viewer, DialogContext order) {
        this.viewer = viewer;
        this.order = order;
    }

    /** The entries in row order. */
    ZipEntry[] getEntries() {
        return rows;
    }

    /**
     * Reads the entries of an archive, or clears the rows when zipFile is null.
     * Returns false (after telling the user) when the entry names cannot be decoded.
     */
    boolean load(ZipFile zipFile, Component errorOwner, Charset charset) {
        // Entries are collected into a new list, so a failed read leaves loaded and rows as they
        // were.
        List<ZipEntry> entries = new ArrayList<>();
        if (zipFile != null) {
            try {
                Enumeration<? extends ZipEntry> e = zipFile.entries();
                while (e.hasMoreElements()) {
                    entries.add(e.nextElement());
                }
            } catch (IllegalArgumentException err) {
                String message = ZipViewerDialog.describeDecodeError(err, charset);
                // Falls back to the exception's own message when the dialog cannot describe the
                // decoding error.
                OptionDialog.showError(errorOwner, message != null ? message : ExceptionMessages.messageOf(err));
                return false;
            }
        }
        loaded = entries;
        // The rows are re-sorted before the event is fired, so the table never reads a stale row
        // count.
        refreshRows();
        fireTableDataChanged();
        return true;
    }

    /** Sorts the rows anew after the sort order changed. */
    void refreshRows() {
        // Always sorts a copy of the archive-order list; Arrays.sort on objects is stable, so
        // entries the comparator holds equal keep their archive order.
        ZipEntry[] sorted = loaded.toArray(new ZipEntry[0]);
        Arrays.sort(sorted, order);
        rows = sorted;
    }

    @Override
    public int getRowCount() {
        return rows.length;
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
        ZipEntry entry = rows[row];
        switch (column) {
        case 0:
            return entry.getName();
        case 1:
            // ZipEntry reports -1 for an unknown size, which is shown as an empty cell rather than
            // "-1".
            return entry.getSize() < 0 ? "" : ZipViewerDialog.numberFormat.format(entry.getSize());
        case 2:
            return entry.getCompressedSize() < 0 ? "" : ZipViewerDialog.numberFormat.format(entry.getCompressedSize());
        default:
            // -1 here also means the time is unknown.
            if (entry.getTime() < 0) {
                return "";
            }
            // One Date object of the dialog is reused: its time is set and then formatted straight
            // away.
            ZipViewerDialog.loadDate.setTime(entry.getTime());
            return ZipViewerDialog.dateFormat.format(ZipViewerDialog.loadDate);
        }
    }
}
