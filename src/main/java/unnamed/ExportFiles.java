/*
 * A single options dialog is built the first time it is shown and then reused; its OK action calls
 * export. export first gathers files through collect and matches, walking the input in sorted
 * order, and only then opens and writes the output. On failure an error is shown and the dialog's
 * settings are kept; reset is called only after a successful export.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Exports text files, as set in {@link ExportOptionsDialog}: the files of the input folder (with its
 * sub-folders when the first box is ticked, hidden files when the second is) that the file filter
 * takes and whose names match the filter list, written one after the other into the output file in
 * the chosen charset, after the text of the extra file; the log file lists the files written. The level,
 * size and page numbers must pass the dialog's checks first; no code of the tree says what they control.
 */
final class ExportFiles {
    private static ExportOptionsDialog options;

    private ExportFiles() {
    }

    /** Shows the export settings; their OK button exports. */
    static void show(Component parent) {
        // The dialog is built on the first call and reused after that, so the parent of later
        // calls only controls the setVisible call.
        if (options == null) {
            options = new ExportOptionsDialog(parent, e -> export());
            options.getFrame().pack();
            options.getFrame().setLocationRelativeTo(parent);
        }
        options.setVisible(true);
    }

    private static void export() {
        File input = options.getInputFile();
        File output = options.getOutputFile();
        // Returns with no message of its own when the input is missing, the level or size is
        // negative, or the page numbers are null.
        if (input == null || options.getLevel() < 0 || options.getSize() < 0 || options.getPageNumbers() == null) {
            return;
        }
        if (output == null) {
            OptionDialog.showError(options.getFrame(), "Choose the file to export to.");
            return;
        }
        Charset charset = options.getCharset();
        List<File> files = new ArrayList<>();
        collect(input, options.getFileFilter(), options.getFilterText(), files, true);
        // Every file is read whole in the same charset as the output; an error in any file stops
        // the export and leaves the text written so far in the output.
        try (Writer out = Files.newBufferedWriter(output.toPath(), charset)) {
            File aux = options.getAuxFile();
            if (aux != null) {
                out.write(Files.readString(aux.toPath(), charset));
            }
            for (File file : files) {
                out.write(Files.readString(file.toPath(), charset));
            }
            File log = options.getLogFile();
            if (log != null) {
                List<String> lines = new ArrayList<>();
                for (File file : files) {
                    lines.add(file.getPath());
                }
                // The log is written inside the same try, so a failure to write it is reported
                // like any other export failure.
                Files.write(log.toPath(), lines, charset);
            }
        } catch (IOException | RuntimeException e) {
            OptionDialog.showError(options.getFrame(), output + ": " + e.getMessage());
            return;
        }
        options.reset();
        OptionDialog.showInformation(options.getFrame(), files.size() + " files exported to " + output + ".");
    }

    private static void collect(File file, FileFilter filter, String patterns, List<File> out, boolean top) {
        // The input itself is never skipped for being hidden; deeper hidden entries are skipped
        // unless the second box is ticked.
        if (!top && file.isHidden() && !options.isOptionChecked()) {
            return;
        }
        if (file.isDirectory()) {
            // Only the top folder is listed unless the first box is ticked, so by default only its
            // direct children are examined; a null listing, e.g. on an I/O error, is skipped.
            File[] children = top || options.isEnabledChecked() ? file.listFiles() : null;
            if (children != null) {
                // Sorting by path makes the order of the output and of the log the same on every
                // run.
                java.util.Arrays.sort(children);
                for (File child : children) {
                    collect(child, filter, patterns, out, false);
                }
            }
        } else if ((filter == null || filter.accept(file)) && matches(file.getName(), patterns)) {
            out.add(file);
        }
    }

    /** Whether the name matches one of the patterns (separated by blanks), or there are none. */
    private static boolean matches(String name, String patterns) {
        if (patterns == null) {
            return true;
        }
        // Patterns are split at runs of whitespace after trimming, e.g. "*.txt  *.md" gives two
        // patterns, and one match is enough.
        for (String pattern : patterns.trim().split("\\s+")) {
            if (FileNameUtils.matches(name, pattern)) {
                return true;
            }
        }
        return false;
    }
}
