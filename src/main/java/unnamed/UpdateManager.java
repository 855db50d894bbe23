/*
 * Holds a project and its base directory as a plain pair of final fields that the constructor sets
 * once.
 */
package unnamed;

import java.io.File;

/** The archive settings of a project, see {@link UpdateConfig}: the project and the directory its paths are relative to. */
final class UpdateManager {
    final Project source;
    final File baseDir;

    UpdateManager(Project source, File baseDir) {
        this.source = source;
        this.baseDir = baseDir;
    }
}
