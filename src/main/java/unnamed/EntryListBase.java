/*
 * Opens the selected entries of a list in the program. A double click with the primary button, or
 * Enter with no modifier keys, asks the callback for the selection. extractFiles, supplied by the
 * subclass, writes the entries to files, and each file that is not a directory is then opened
 * through ActionRouter. The listeners are attached in the constructor, so the component must
 * already exist when a subclass is built.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

/**
 * Opens the selected entries of a list of archive entries in the program:
 * a double click or Enter on the list extracts them to files and opens those.
 */
abstract class EntryListBase<T> {
    final Component listRoot;
    final EntryCallback<T> callback;

    EntryListBase(Component listRoot, EntryCallback<T> callback) {
        this.listRoot = listRoot;
        this.callback = callback;
        listRoot.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    openSelected();
                }
            }
        });
        listRoot.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0) {
                    // The event is consumed so that Enter does not also reach other handlers of
                    // the component.
                    e.consume();
                    openSelected();
                }
            }
        });
    }

    /** Extracts the entries to files; null if that failed (the user has been told). */
    public abstract List<? extends File> extractFiles(List<? extends T> selectedEntries);

    /** Extracts the selected entries and opens their files. */
    final void openSelected() {
        List<T> selected = callback.getSelectedEntries();
        // An empty selection does nothing, so extractFiles is never called with an empty list.
        if (selected.isEmpty()) {
            return;
        }
        List<? extends File> files = extractFiles(selected);
        // Null means extraction failed and the user has already been told, so nothing is opened.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Extracted directories are skipped; only plain files are opened.
            if (!file.isDirectory()) {
                ActionRouter.getInstance().openFile(file, listRoot, true, true, true, true, false);
            }
        }
    }
}
