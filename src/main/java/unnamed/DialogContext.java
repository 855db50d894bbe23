/*
 * Compares zip entries for the viewer's sort, reading the viewer's sortOrder on every call so that
 * a new order applies at the next sort.
 */
package unnamed;

import java.util.Comparator;
import java.util.zip.ZipEntry;

/** Orders the entries of a {@link ZipViewerDialog} by its chosen sort order. */
final class DialogContext implements Comparator<ZipEntry> {
    final ZipViewerDialog viewer;

    DialogContext(ZipViewerDialog viewer) {
        this.viewer = viewer;
    }

    @Override
    public int compare(ZipEntry a, ZipEntry b) {
        switch (viewer.sortOrder) {
        case SORT_NAME:
            return a.getName().compareToIgnoreCase(b.getName());
        case SORT_SIZE:
            // b is compared with a, so the largest and newest entries come first; an unknown size
            // or time of -1 sorts last.
            return Long.compare(b.getSize(), a.getSize());
        case SORT_DATE:
            return Long.compare(b.getTime(), a.getTime());
        default:
            return 0;
        }
    }
}
