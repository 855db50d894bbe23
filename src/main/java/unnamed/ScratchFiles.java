/*
 * Keeps the session's scratch files in a FileStore placed in a fresh temporary folder and mirrors
 * the store in a menu. The constructor makes the store, then fills the menu; handleItems rebuilds
 * the whole menu each time a list is given, and saveFile rebuilds it again after opening a new
 * file's window. Opening goes through the router, so scratch files open the same way as other text
 * files.
 */
package unnamed;

import java.io.File;

import javax.swing.JMenu;

/**
 * The named scratch files of the session: text files in a temporary folder, made and listed in
 * {@link FileListDialog}, opened in text windows and listed in a menu of the main window.
 */
final class ScratchFiles implements FileHandler {
    private final ActionRouter router;
    private final JMenu menu;
    final FileStore store;

    ScratchFiles(ActionRouter router, JMenu menu) {
        this.router = router;
        this.menu = menu;
        // The store must exist before handleItems runs, since the menu actions refer to it; a null
        // folder from createFolder is handed on as is.
        store = new FileStore(this, createFolder());
        handleItems(store.snapshot());
    }

    /** A new temporary folder for the files, or null if none can be made. */
    private static File createFolder() {
        try {
            File dir = java.nio.file.Files.createTempDirectory("scratch").toFile();
            // A folder marked this way is only removed at exit if it is empty; files marked later
            // by saveFile are deleted before it, because deletions run in reverse order of
            // marking.
            dir.deleteOnExit();
            return dir;
        } catch (java.io.IOException e) {
            ErrorLogger.log("No folder for scratch files: " + e.getMessage());
            return null;
        }
    }

    /** Lists the files in the menu, below the item that shows the list. */
    @Override
    public void handleItems(ImportItem[] items) {
        // Clearing first keeps repeated calls from piling up items.
        menu.removeAll();
        router.addMenuItem(menu, "Manage Scratch Files...", e -> store.showDialog(router));
        // The separator only appears when files follow it.
        if (items.length > 0) {
            menu.addSeparator();
        }
        for (ImportItem item : items) {
            router.addMenuItem(menu, item.getName(), e -> openFile(item.file));
        }
    }

    @Override
    public void openFile(File file) {
        router.openFile(file, router, true, false, true, false, false);
    }

    /**
     * Opens a new scratch file.
     *
     * @param deleteOnExit the file goes when the program ends
     * @param closeOthers the windows of the other scratch files close
     * @param silent the status line does not tell of the new file
     */
    @Override
    public boolean saveFile(String name, File file, boolean deleteOnExit, boolean closeOthers, boolean silent) {
        if (deleteOnExit) {
            file.deleteOnExit();
        }
        if (closeOthers) {
            // The new file's own window is kept open.
            for (ImportItem item : store.items) {
                TextFileWindow window = TextFileWindow.find(item.file);
                if (window != null && !item.file.equals(file)) {
                    window.setOpen(false);
                }
            }
        }
        TextFileWindow window = TextFileWindow.open(file, router, false, false);
        // If no window opens, the menu stays as it was and the caller gets false.
        if (window == null) {
            return false;
        }
        window.setTitle(name);
        window.setVisible(true);
        handleItems(store.snapshot());
        if (!silent) {
            router.showMessage("New scratch file " + name + ": " + file.getPath(), 0, ' ');
        }
        return true;
    }
}
