/*
 * A location taken from output: the file's text is read on demand, selecting the record shows the
 * line in the editor, and launching runs the file in the first project that contains it.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;

/** A place in a file that a line of output names, such as a compiler error or a stack trace line. */
final class LocationRecord implements FileRecord {
    final File file;
    /** The line number, counted from 1. */
    final int line;

    LocationRecord(File file, int line) {
        this.file = file;
        this.line = line;
    }

    /** The settings the file is shown with: the program's shared ones. */
    @Override
    public FormModel getModel() {
        return FormModel.getInstance();
    }

    /** The file's text as it is on disk. */
    @Override
    public TextPosition getPosition() {
        try {
            // The whole file is read with the system charset on every call; an I/O failure is
            // rethrown as UncheckedIOException.
            char[] chars = Files.readString(file.toPath(), CharsetRegistry.getSystemCharset()).toCharArray();
            return new TextPosition(chars, chars.length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void setSelected(boolean keepFocus) {
        EditorComponent.showLocation(file, line, keepFocus);
    }

    /** Runs the file's program in the project that holds it, or on its own. */
    @Override
    public void launch(boolean debug) {
        List<Project> projects = Project.findContaining(file);
        // When several projects hold the file, the first one listed is used; with none, the
        // project passed is null. DEBUG is the only flag, and it is set only when debug is true.
        ToolLauncher.launch(projects.isEmpty() ? null : projects.get(0), this, file, ActionRouter.getInstance(), null,
                debug ? EnumSet.of(RunFlag.DEBUG) : EnumSet.noneOf(RunFlag.class), null, 0);
    }
}
