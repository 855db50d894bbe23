package unnamed;

/** Conversions that a text area can apply to its text. */
public enum ConversionOption {
    /** Control characters other than tab become spaces. */
    CSD_TO_SPACE,
    /** Leading white space is removed from each line. */
    STRIP_INDENT,
    /** The colouring of lines is removed. */
    BLACK_TEXT
}
