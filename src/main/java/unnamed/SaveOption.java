package unnamed;

/** Options for writing a text file. */
public enum SaveOption {
    /** Write the charset's byte order mark first. */
    BOM,
    /** The user asked for the save, so an error message tells what to do. */
    USER_SAVE,
    /** Read the file back and write it again if it differs. */
    CHECK,
    /** Compare every byte when checking, not only the size. */
    DETAIL_CHECK
}
