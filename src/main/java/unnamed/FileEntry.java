/*
 * Pairs a listed file with a sort key and a directory flag captured before sorting, so the
 * comparator reads fixed values.
 */
package unnamed;

import java.io.File;

/** A file listed in a {@link FileBrowserPanel}. */
final class FileEntry {
    final FileBrowserPanel<?> panel;
    File file;
    /** The key the file is sorted by while the list is sorted, else null. */
    String sortKey;
    /** Whether the file is a directory, fixed while the list is sorted. */
    boolean directory;

    FileEntry(FileBrowserPanel<?> panel, File file) {
        this.panel = panel;
        this.file = file;
    }

    /** Works out the sort key once, before sorting. */
    void prepareSortKey(SortField field) {
        // Read from disk once here and not again during the sort, even if the file changes
        // meanwhile.
        directory = file.isDirectory();
        String name = panel.model.getDisplayName(file);
        switch (field) {
        case TYPE:
            // Directories get an empty type, and a missing description becomes empty, so the key
            // is never null.
            String type = directory ? "" : FileSystemHelper.getTypeDescription(file);
            sortKey = type == null ? "" : type;
            break;
        case EXTENSION:
            int dot = name.lastIndexOf('.');
            // dot <= 0 covers names with no dot or a leading one: "a.tar.gz" gives "gz", while
            // ".profile" and "README" give "".
            sortKey = directory || dot <= 0 ? "" : name.substring(dot + 1);
            break;
        default:
            sortKey = name;
            break;
        }
    }

    void clearSortKey() {
        sortKey = null;
    }

    @Override
    public String toString() {
        return panel.model.getDisplayName(file);
    }
}
