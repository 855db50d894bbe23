/*
 * Hands a project's file and directory to a tool action; with a null project both answers are null
 * rather than failing.
 */
package unnamed;

import java.io.File;

import solsavo.tool.LocData;

/** Where a project lies, for a tool action. */
final class ProjectLocationData implements LocData {
    private final Project project;

    ProjectLocationData(Project project) {
        this.project = project;
    }

    @Override
    public File getProjectFile() {
        return project == null ? null : project.getProjectFile();
    }

    @Override
    public File getProjectDirectory() {
        return project == null ? null : project.getProjectDir();
    }
}
