/*
 * An immutable pair of a project and one of its target names.
 */
package unnamed;

/** A target of a project that a settings action selects: the project and the name of its target. */
final class ProjectTarget {
    final Project project;
    final String name;

    ProjectTarget(Project project, String name) {
        this.project = project;
        this.name = name;
    }
}
