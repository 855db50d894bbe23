/*
 * Keeps directories and names ending in ".java", the ending compared with case.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Accepts Java source files and the directories that may hold them. */
final class FileFilter2 implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().endsWith(".java");
    }
}
