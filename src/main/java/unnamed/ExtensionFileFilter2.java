/*
 * Swing file-chooser filter that shows every directory and any file whose name
 * FileNameUtils.matches against one stored extension, describing itself by a fixed label.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter2 extends FileFilter {

    private final String extension;
    private final String description;

    public ExtensionFileFilter2(String extension, String description) {
        // A missing leading dot is added, so "txt" and ".txt" both store ".txt".
        this.extension = extension.startsWith(".") ? extension : "." + extension;
        this.description = description;
    }

    @Override
    public boolean accept(final File file) {
        return file.isDirectory() || FileNameUtils.matches(file.getName(), extension);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() { return getDescription(); }

}
