/*
 * A plain holder filled in field by field; nothing checks the fields, and any of them may stay
 * null.
 */
package unnamed;

import java.io.File;
import java.util.List;

/** What {@link NewProjectDialog} creates: the directory, the project file and its options. */
final class ProjectResult {
    File directory;
    File projectFile;
    List<OptionValue> options;
}
