package unnamed;

/** How a piece of printed text is shown. */
public enum Attributes {
    /** Output of a program. */
    OUTPUT
}
