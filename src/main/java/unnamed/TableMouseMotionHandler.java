/*
 * On each mouse move, maps the pointer to a table row and looks that row up in the model's entry
 * array. It then sets the table's tool tip from that entry, or clears the tip when the pointer is
 * off the rows.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.zip.ZipEntry;

/** Shows the full name and the comment of the archive entry under the mouse as the table's tool tip. */
final class TableMouseMotionHandler extends MouseMotionAdapter {
    final ZipViewerDialog viewer;

    TableMouseMotionHandler(ZipViewerDialog viewer) {
        this.viewer = viewer;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        int row = viewer.table.rowAtPoint(e.getPoint());
        ZipEntry[] entries = ((ZipEntryTableModel) viewer.table.getModel()).getEntries();
        // The length check also covers a model with fewer entries than the view has rows. A null
        // tool tip removes the tip, so empty space shows none.
        if (row < 0 || row >= entries.length) {
            viewer.table.setToolTipText(null);
            return;
        }
        ZipEntry entry = entries[row];
        String comment = entry.getComment();
        // With no comment the tip is just the name, e.g. "a/b.txt"; otherwise it is "a/b.txt -
        // comment".
        viewer.table.setToolTipText(comment == null || comment.isEmpty() ? entry.getName()
                : entry.getName() + " - " + comment);
    }
}
