package unnamed;

/** Gives the project behind a tool's conditions or project state. */
public interface ProjectAccess {

    /** The project, or null outside a project. */
    Project getProject();
}
