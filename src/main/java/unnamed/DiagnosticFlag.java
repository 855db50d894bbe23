package unnamed;

/** How a diagnostic message shows its position. */
enum DiagnosticFlag {
    /** The text is a single line: give no line number. */
    SINGLE_LINE,
    /** The fault lies at or before the marked span: move the mark back over white space. */
    AT_OR_BEFORE
}
