/*
 * Wraps an EntryRow so that sorting the keys from EntryTableModel.keys() orders rows by
 * EntryRow.compareTo.
 */
package unnamed;

/** A row of a pattern table as a sort key: the rows' own order. */
final class EntryRowKey implements Comparable<EntryRowKey> {
    final EntryRow row;

    EntryRowKey(EntryRow row) {
        this.row = row;
    }

    @Override
    public int compareTo(EntryRowKey other) {
        return row.compareTo(other.row);
    }
}
