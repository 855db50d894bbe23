/*
 * Wraps java.nio copying and directory creation so callers get a printable error string or a
 * boolean instead of an exception.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies files and makes directories, answering with a message for the user instead of an exception. */
public final class FileCopier {
    private FileCopier() {
    }

    /**
     * Copies a file, keeping its date.
     *
     * @param replace whether an existing target is replaced
     * @return an error message, or null when the file was copied
     */
    public static String copyFile(File source, File target, boolean replace) {
        // Without replace, an existing target makes Files.copy fail, and that comes back as a
        // message rather than an overwrite.
        try {
            if (replace) {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES);
            } else {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            }
            return null;
        } catch (IOException | RuntimeException ex) {
            return source.getPath() + " -> " + target.getPath() + ": " + ex.toString();
        }
    }

    /** Makes the directory and its parents; whether it exists afterwards. */
    public static boolean ensureDirectory(File dir) {
        // mkdirs returns false when the directory already exists, so a directory made between the
        // first check and mkdirs still counts through the last check.
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }
}
