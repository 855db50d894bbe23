/*
 * Asks the platform's FileSystemView whether a path is a shell shortcut and, if it is, returns its
 * target as an absolute path string.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.filechooser.FileSystemView;

/** Follows the shortcut files of the desktop shell. */
final class FileNormalizer {
    private FileNormalizer() {
    }

    /** The path a shell shortcut points at, or null if the path is no shortcut or its target is unknown. */
    static String resolveTarget(String path) {
        File file = new File(path);
        FileSystemView view = FileSystemView.getFileSystemView();
        if (!view.isLink(file)) {
            return null;
        }
        try {
            File target = view.getLinkLocation(file);
            return target == null ? null : target.getAbsolutePath();
        } catch (FileNotFoundException ex) {
            return null;
        }
    }
}
