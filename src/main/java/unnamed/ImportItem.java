/*
 * Pairs a display name with its file; items sort by name through FileNameUtils.compareNames, and
 * the name is also the text shown.
 */
package unnamed;

import java.io.File;

/** A named file of a {@link FileStore}. */
public final class ImportItem implements Comparable<ImportItem> {
    private final String name;
    final File file;

    public ImportItem(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(ImportItem other) {
        return FileNameUtils.compareNames(name, other.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
