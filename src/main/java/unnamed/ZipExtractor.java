/*
 * Writes zip entries to files below a target directory and returns a one-line summary. Every entry
 * path is resolved and normalised against the normalised base, and any path that leaves it is
 * skipped. Directory entries only create folders; file entries are copied, get their stored time,
 * and are counted. The first I/O error stops the whole run and returns null, and files already
 * written stay on disk.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Extracts the entries of a zip archive into a directory. */
final class ZipExtractor {
    private ZipExtractor() {
    }

    /** Extracts every entry; see {@link #extract(ZipFile, File, Collection, boolean, Component, boolean)}. */
    static String extract(ZipFile zip, File directory, boolean askOverwrite, Component parent, boolean overwrite) {
        // Collections.list copies the enumeration into a list, so every entry is read before
        // extraction starts.
        return extract(zip, directory, Collections.list(zip.entries()), askOverwrite, parent, overwrite);
    }

    /**
     * Extracts the given entries below the directory. An entry whose path would lead out of the directory
     * is skipped. An existing file is replaced if overwrite is set, otherwise after the user agrees if
     * askOverwrite is set, otherwise it is kept.
     *
     * @param parent the owner of questions and error messages, or null to show none
     * @return a summary of what was extracted, or null if extracting failed
     */
    static String extract(ZipFile zip, File directory, Collection<? extends ZipEntry> entries, boolean askOverwrite,
            Component parent, boolean overwrite) {
        // Normalising the base as well makes the startsWith test below compare cleaned paths on
        // both sides.
        Path base = directory.toPath().toAbsolutePath().normalize();
        int written = 0;
        int skipped = 0;
        for (ZipEntry entry : entries) {
            // Example: base /tmp/out with entry "../x.txt" normalises to /tmp/x.txt, which fails
            // startsWith and is skipped. Path.startsWith compares whole name elements, so
            // /tmp/outer does not count as lying below /tmp/out.
            Path target = base.resolve(entry.getName()).normalize();
            if (!target.startsWith(base)) {
                skipped++;
                continue;
            }
            try {
                // Directory entries create the folder but count as neither written nor skipped.
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                // An existing file is kept unless overwrite is set or the user confirms; with a
                // null parent the user cannot be asked, so the file is kept.
                if (Files.exists(target) && !overwrite && !(askOverwrite && parent != null
                        && OptionDialog.confirmFile(parent, target.toFile()))) {
                    skipped++;
                    continue;
                }
                // Parent folders are created here because an archive may list a file without an
                // entry for its directory.
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    // REPLACE_EXISTING is needed because the decision to replace an existing file
                    // was already made above; without it Files.copy would fail on that file.
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
                // A time of -1 is unknown, and the file then keeps the time it was written at.
                if (entry.getTime() >= 0) {
                    target.toFile().setLastModified(entry.getTime());
                }
                written++;
            } catch (IOException e) {
                if (parent != null) {
                    OptionDialog.showError(parent, target + ": " + e);
                }
                return null;
            }
        }
        // Example: 3 files written and 1 skipped give "3 file(s) extracted to <absolute path>, 1
        // skipped"; with nothing skipped the tail is left out.
        return written + " file(s) extracted to " + directory.getAbsolutePath()
                + (skipped > 0 ? ", " + skipped + " skipped" : "");
    }
}
