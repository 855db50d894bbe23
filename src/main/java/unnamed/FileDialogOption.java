package unnamed;

/** What the files to delete are, telling {@link FileOptionsDialog} which choices to offer. */
public enum FileDialogOption {
    /** More than one file. */
    MULTIPLE,
    /** Some files are open in editors. */
    OPEN,
    /** Some files belong to open projects. */
    IN_PROJECTS,
    /** Some files are project files. */
    IS_PROJECT,
    /** Some source files have class files. */
    HAS_CLASSES
}
