package unnamed;

/** Options of a program start through BuildUtils. */
public enum RunOption {
    /** The main class was checked to exist. */
    CHECKED,
    /** The debugged program gets the canvas of the viewer. */
    CANVAS,
    /** The canvas is opened at the start. */
    CANVAS_OPEN
}
