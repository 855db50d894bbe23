/*
 * Keeps the session's named files in a list and a map by name, together with the FileHandler that
 * opens them. A single FileListDialog is built on first show and reused.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Named files kept in a directory for the session, listed and created through
 * {@link FileListDialog}; the {@link FileHandler} opens them and is told of the list.
 */
public final class FileStore {
    final List<ImportItem> items = new ArrayList<>();
    final Map<String, ImportItem> itemsByName = new HashMap<>();
    final FileHandler view;
    /** Where new files go; null if it could not be made (then no file can be created). */
    final File tempDir;
    FileListDialog dialog;

    public FileStore(FileHandler view, File tempDir) {
        this.view = view;
        this.tempDir = tempDir;
    }

    /** The items, newest first. */
    ImportItem[] snapshot() {
        // toArray fills a new array, so a snapshot does not change when items changes later.
        return items.toArray(new ImportItem[0]);
    }

    /** Shows the list of files, owned by the window of the component. */
    public void showDialog(Component parent) {
        // Only the first show places the dialog beside parent; later shows keep wherever it was
        // left.
        if (dialog == null) {
            // The owner is parent itself when it is a window, else the window holding it; a
            // JDialog owner keeps the list above that dialog.
            java.awt.Window window = parent instanceof java.awt.Window ? (java.awt.Window) parent
                    : SwingUtilities.getWindowAncestor(parent);
            dialog = window instanceof JDialog ? new FileListDialog(this, (JDialog) window)
                    : new FileListDialog(this, (JFrame) window);
            dialog.setLocationRelativeTo(parent);
        }
        dialog.setVisible(true);
    }
}
