/*
 * Clears the viewer's table selection on every click that reaches this listener; it keeps the
 * viewer only to reach that table.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the empty part of the table's scroll pane clears the selection of a {@link ZipViewerDialog}. */
final class TableMouseAdapter extends MouseAdapter {
    final ZipViewerDialog viewer;

    TableMouseAdapter(ZipViewerDialog viewer) {
        this.viewer = viewer;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        viewer.table.clearSelection();
    }
}
