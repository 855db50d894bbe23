/*
 * The answer of the delete dialog as four flags, fixed at construction and read through the
 * getters.
 */
package unnamed;

/** The choices made in {@link FileOptionsDialog} before files are deleted. */
public final class FileSelection {
    private final boolean closeOpened;
    private final boolean removeFromProjects;
    private final boolean closeProjects;
    private final boolean deleteClasses;

    /**
     * Four booleans are easy to swap; they come in the getters' order: close open files, remove
     * from projects, close projects, delete class files.
     */
    public FileSelection(boolean closeOpened, boolean removeFromProjects, boolean closeProjects, boolean deleteClasses) {
        this.closeOpened = closeOpened;
        this.removeFromProjects = removeFromProjects;
        this.closeProjects = closeProjects;
        this.deleteClasses = deleteClasses;
    }

    public boolean shouldCloseOpened() {
        return closeOpened;
    }

    public boolean shouldRemoveFromProjects() {
        return removeFromProjects;
    }

    public boolean shouldCloseProjects() {
        return closeProjects;
    }

    public boolean shouldDeleteClasses() {
        return deleteClasses;
    }
}
