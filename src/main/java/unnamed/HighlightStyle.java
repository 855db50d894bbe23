/*
 * Two ways to show a found place, each with a settings id and a label for the options.
 */
package unnamed;

/** How a found place is shown: the found text selected, or its whole line. */
public enum HighlightStyle {
    DEFAULT,
    LINE;

    /** The style's name in the settings. */
    public String getId() {
        // Locale.ROOT keeps the id the same in every locale, for example "line".
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The style as the options offer it. */
    public String getLabel() {
        return this == LINE ? "The whole line" : "The found text";
    }
}
