/*
 * Orders browser entries by the fields that FileEntry.prepareSortKey stores beforehand, so a
 * comparison only reads those fields and never the disk.
 */
package unnamed;

import java.util.Comparator;

/** Sorts the files of a {@link FileBrowserPanel}: directories first, then by the sort field and name. */
final class FileComparator implements Comparator<FileEntry> {
    final FileBrowserPanel<?> panel;
    SortField sortField = SortField.NAME;

    FileComparator(FileBrowserPanel<?> panel) {
        this.panel = panel;
    }

    void setSortField(SortField sortField) {
        this.sortField = sortField;
    }

    @Override
    public int compare(FileEntry a, FileEntry b) {
        // Directories come ahead of files whatever the field, so a folder "zeta" precedes a file
        // "alpha".
        if (a.directory != b.directory) {
            return a.directory ? -1 : 1;
        }
        int result = FileBrowserPanel.naturalCompare(a.sortKey, b.sortKey);
        // Under NAME the key already is the display name, so a tie stands; for TYPE or EXTENSION,
        // equal keys such as two "txt" files are ordered by file name.
        if (result != 0 || sortField == SortField.NAME) {
            return result;
        }
        return FileBrowserPanel.naturalCompare(a.file.getName(), b.file.getName());
    }
}
