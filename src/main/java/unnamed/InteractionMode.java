package unnamed;

/** How the user works with the program being debugged. */
public enum InteractionMode {
    /** Only runs and debugs programs. */
    NONE,
    /** Makes objects and calls methods on them from the variables tree. */
    WORKBENCH
}
