package unnamed;

/** Options for reading a text file. */
public enum LineOption {
    /** Turn CR LF and lone CR line ends into LF. */
    NEWLINES
}
