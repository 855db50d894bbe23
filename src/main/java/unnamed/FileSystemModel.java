/*
 * Adapts the platform file-system helpers for the browser and converts between real paths and
 * display paths, in which the user's home appears as "~". Quick-access folders are worked out once
 * and cached until refresh.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * The file system as a {@link FileBrowserPanel} shows it: the desktop shell's
 * roots, display names and quick-access folders, with the user's home shown as "~".
 *
 * @param <T> the kind of window that hosts the browser
 */
public class FileSystemModel<T> {
    private final FileChooserProvider provider;
    private final List<FileFilter> filters;
    /**
     * Null until first asked for, and again after refresh; getQuickAccessDirectories fills it in.
     */
    private List<File> quickAccess;

    public FileSystemModel(FileChooserProvider provider, List<FileFilter> filters) {
        this.provider = provider;
        this.filters = filters;
    }

    /** Picks the directories of bookmarks. */
    public FileChooserProvider getProvider() {
        return provider;
    }

    /** The filters offered, the first one shown at the start. */
    public List<FileFilter> getFileFilters() {
        return filters;
    }

    public File getParent(File file) {
        return FileSystemHelper.getParentDirectory(file);
    }

    /** Forgets the quick-access folders, so that they are read anew. */
    public void refresh() {
        quickAccess = null;
    }

    public boolean showsAbsolutePath(File file) {
        return FileSystemHelper.isFileSystem(file);
    }

    /** The path with the user's home directory written as "~". */
    public String toDisplayPath(String path) {
        String home = System.getProperty("user.home");
        // With home "/home/u": "/home/u" gives "~", "/home/u/src" gives "~/src", and "/home/user2"
        // stays as it is because a separator must follow home.
        if (path.equals(home)) {
            return "~";
        }
        if (path.startsWith(home + File.separator)) {
            return "~" + path.substring(home.length());
        }
        return path;
    }

    /** The absolute path of a typed path, "~" standing for the user's home; null if it names no path. */
    public String resolvePath(String path) {
        String resolved = path.trim();
        // After trimming, "  ~/src " becomes "~/src"; only "~" alone or followed by a separator is
        // expanded, so "~x" stays a relative name.
        if (resolved.equals("~") || resolved.startsWith("~" + File.separator)) {
            resolved = System.getProperty("user.home") + resolved.substring(1);
        }
        // A blank entry names no path; a relative one is made absolute against the working
        // directory before it is normalized.
        if (resolved.isEmpty()) {
            return null;
        }
        return FileUtil.normalizePathString(new File(resolved).getAbsolutePath());
    }

    public List<File> getRoots() {
        return Arrays.asList(FileSystemHelper.getRootFiles());
    }

    public String getDisplayName(File file) {
        return FileSystemHelper.getDisplayName(file);
    }

    public boolean hasDisplayName(File file) {
        // Roots, drives and shell objects that are not file-system paths are shown by their shell
        // name rather than by their path.
        return FileSystemHelper.isRoot(file) || FileSystemHelper.isDrive(file) || !FileSystemHelper.isFileSystem(file);
    }

    /** Adds the files of a directory to the list; false if the directory cannot be read. */
    public boolean listFiles(File dir, List<File> files) {
        return FileSystemHelper.addChildFiles(dir, false, files);
    }

    /** The folders of the path box: the shell's quick-access folders and the user's home. */
    public List<File> getQuickAccessDirectories() {
        if (quickAccess == null) {
            List<File> dirs = new ArrayList<>(FileSystemHelper.getChooserFiles());
            File home = new File(System.getProperty("user.home"));
            // Home is put first only when the shell's list lacks it, so it never appears twice;
            // this same list object is returned until refresh.
            if (!dirs.contains(home)) {
                dirs.add(0, home);
            }
            quickAccess = dirs;
        }
        return quickAccess;
    }

    public boolean isRoot(File file) {
        return FileSystemHelper.isRoot(file);
    }

    /** A folder of the shell that is no directory of the file system, such as "Computer". */
    public boolean isVirtualDirectory(File file) {
        return !FileSystemHelper.isFileSystem(file) && !file.isFile();
    }
}
