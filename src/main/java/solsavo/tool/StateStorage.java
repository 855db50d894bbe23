/*
 * Loads and saves ToolState through the Project reached by casting the ProjectState to
 * ProjectAccess; with no project, retrieveData returns null and storeData does nothing.
 */
package solsavo.tool;

import java.io.File;

import unnamed.Project;
import unnamed.ProjectAccess;

public final class StateStorage {

    private StateStorage() {}

    public static ToolState retrieveData(ProjectState ps, String identifier, File file) {

        // The cast throws ClassCastException if ps is not a ProjectAccess.
        final Project project = ((ProjectAccess) ps).getProject();
        if (project == null) return null;
        return project.loadToolState(identifier, file);
    }

    public static void storeData(ProjectState ps, String identifier, File file, ToolState tool_state) {

        final Project project = ((ProjectAccess) ps).getProject();
        if (project == null) return;
        project.saveToolState(identifier, file, tool_state);
    }

    private static StateStorage instance;
}
