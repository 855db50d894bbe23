/*
 * Keeps one last directory for all choosers in a static field; both methods are synchronized, so
 * any thread may call them.
 */
package unnamed;

import java.io.File;

/** Remembers the directory in which the user last chose a file, for the next chooser to start in. */
public final class DirectoryHistory {
    private static File lastDirectory;

    private DirectoryHistory() {
    }

    /** The directory of the last choice while it still exists, else the user's home directory. */
    public static synchronized File getLastDirectory() {
        File dir = lastDirectory;
        // The directory is checked on every read, because it may have been removed after it was
        // recorded.
        return dir != null && dir.isDirectory() ? dir : new File(System.getProperty("user.home"));
    }

    /** Records a chosen file: a directory stands for itself, a file for its parent. */
    public static synchronized void record(File chosen) {
        File dir = chosen.isDirectory() ? chosen : chosen.getParentFile();
        // A file with no parent, such as a bare relative name, leaves the previous directory in
        // place.
        if (dir != null) {
            lastDirectory = dir;
        }
    }
}
