package unnamed;

/** The ways in which the main window prints a text panel. */
public enum PrintType {
    /** PostScript into a file. */
    PRINT_PS_FILE,
    /** PostScript to a printer. */
    PRINT_POSTSCRIPT,
    /** Rich text into a file. */
    PRINT_RTF,
    /** Through the printer dialog of the system. */
    PRINT_NATIVE,
    /** Through the Java print dialog. */
    PRINT_JAVA
}
