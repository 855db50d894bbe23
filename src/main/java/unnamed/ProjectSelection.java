package unnamed;

import java.io.File;

/** A line of a source file of a project. */
record ProjectSelection(File first, int second) {
}
