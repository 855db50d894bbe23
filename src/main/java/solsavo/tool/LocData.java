package solsavo.tool;

import java.io.File;

/** Where the project of an action lies. */
public interface LocData {

    /** The project file, or null outside a project. */
    File getProjectFile();

    /** The directory of the project file, or null outside a project. */
    File getProjectDirectory();
}
