/*
 * Keeps up to MAX paths in a Preferences node, under the keys "0" to "9". getFiles reads them back
 * in key order, and add rewrites every key from the list it builds.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/** The documents saved or opened last, newest first, kept between runs. */
final class RecentFiles {
    static final int MAX = 10;
    private static final Preferences preferences = Preferences.userNodeForPackage(RecentFiles.class)
            .node("recentDocuments");

    private RecentFiles() {
    }

    /** Puts the file at the top of the list, dropping the oldest beyond {@link #MAX}. */
    static void add(File file) {
        List<File> files = getFiles();
        File absolute = file.getAbsoluteFile();
        // The absolute form is removed first so the file never appears twice; File equality
        // compares paths, so a relative and an absolute name would count as different files.
        files.remove(absolute);
        files.add(0, absolute);
        // All MAX keys are rewritten and keys past the list's end are removed; with ten files
        // stored, adding a new one drops the old tenth.
        for (int i = 0; i < MAX; i++) {
            if (i < files.size()) {
                preferences.put(String.valueOf(i), files.get(i).getPath());
            } else {
                preferences.remove(String.valueOf(i));
            }
        }
    }

    static List<File> getFiles() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < MAX; i++) {
            // Missing keys are skipped, so gaps in the stored keys leave no null entries.
            String path = preferences.get(String.valueOf(i), null);
            if (path != null) {
                files.add(new File(path));
            }
        }
        return files;
    }
}
