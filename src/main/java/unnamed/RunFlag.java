package unnamed;

/** How ToolLauncher starts a program. */
public enum RunFlag {
    /** Under the debugger. */
    DEBUG,
    /** With the canvas of the viewer. */
    CANVAS,
    /** With the canvas opened at the start. */
    CANVAS_OPEN,
    /** A repeated launch after the build that it asked for. */
    RERUN
}
