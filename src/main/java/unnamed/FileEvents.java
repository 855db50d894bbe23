/*
 * Keeps a static list of file browsers and passes file changes on to them. A browser gets notices
 * from addBrowser until removeBrowser, and every notice skips browsers whose getCurrentFile() is
 * null.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the open file browsers that files were created, changed or deleted. */
final class FileEvents {
    /**
     * A copy-on-write list lets browsers be added or removed while a notice is being sent, because
     * each loop walks a snapshot.
     */
    private static final List<FileBrowserPanel<?>> browsers = new CopyOnWriteArrayList<>();

    private FileEvents() {
    }

    static void addBrowser(FileBrowserPanel<?> browser) {
        browsers.add(browser);
    }

    static void removeBrowser(FileBrowserPanel<?> browser) {
        browsers.remove(browser);
    }

    /** Reads the directories of all open browsers anew. */
    static void refreshAll() {
        for (FileBrowserPanel<?> browser : browsers) {
            if (browser.getCurrentFile() != null) {
                browser.refresh();
            }
        }
    }

    static void fileCreated(File file) {
        parentChanged(file);
    }

    /** The files of the file's directory changed. */
    static void parentChanged(File file) {
        // Made absolute first so that a relative name such as "x.txt" still has a parent; a root
        // has none, and then nothing is sent.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent == null) {
            return;
        }
        for (FileBrowserPanel<?> browser : browsers) {
            if (browser.getCurrentFile() != null) {
                browser.fileChanged(parent);
            }
        }
    }

    static void fileDeleted(File file) {
        for (FileBrowserPanel<?> browser : browsers) {
            if (browser.getCurrentFile() != null) {
                browser.fileDeleted(file);
            }
        }
    }
}
