package unnamed;

import java.io.File;
import java.util.List;

/** What {@link FileDeleter} asks the main window to do with the projects of the files it deletes. */
public interface TrashCallback {

    /** Takes the files, which are about to be deleted, out of the project. */
    void removeFromProject(Project project, List<? extends File> files);

    /** Closes a project whose project file is about to be deleted. */
    void closeProject(Project project);
}
