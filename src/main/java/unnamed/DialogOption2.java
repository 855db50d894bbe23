package unnamed;

/** Options of an option dialog. */
public enum DialogOption2 {
    /** The dialog has a text field for an answer. */
    WANTS_INPUT,
    /** The dialog has a "don't show again" check box. */
    ADD_DONT_SHOW_AGAIN_CHECK
}
