/*
 * Identifies a runnable class by its file, class name and root; root may be null. Equality covers
 * all three fields, and toString gives the class name shown in the chooser.
 */
package unnamed;

import java.io.File;
import java.util.Objects;

/** A class that can be run: its source file, its class name and the source root it was found under. */
final class Candidate {
    final File file;
    final String className;
    final File root;

    Candidate(File file, String className, File root) {
        this.file = file;
        this.className = className;
        this.root = root;
    }

    @Override
    public boolean equals(Object o) {
        // file and className must be non-null; root is compared with Objects.equals, so two null
        // roots match.
        return o instanceof Candidate c && c.file.equals(file) && c.className.equals(className)
                && Objects.equals(c.root, root);
    }

    @Override
    public int hashCode() {
        // The root is left out of the hash, which is still consistent with equals: Candidates that
        // differ only in root share a hash but are not equal.
        return file.hashCode() * 31 + className.hashCode();
    }

    /** The class name, as the chooser lists it. */
    @Override
    public String toString() {
        return className;
    }
}
