/*
 * Lists ImportItem rows for a FileListDialog and opens an item's file through the store's
 * FileHandler on a double click.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The list of a {@link FileListDialog}: a double click opens the file. */
final class FileList extends ListView<ImportItem> {
    private static final long serialVersionUID = 1L;
    final FileListDialog owner;

    FileList(FileListDialog owner, String name) {
        super(name);
        this.owner = owner;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                // The click point must lie inside the found cell's bounds, so a double click in
                // the empty space beside or below the rows opens nothing.
                if (e.getClickCount() == 2 && index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                    owner.fileStore.view.openFile(getModel().getElementAt(index).file);
                }
            }
        });
    }
}
