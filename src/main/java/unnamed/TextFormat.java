/*
 * Two ways to read the search text: literally or as a pattern.
 */
package unnamed;

/** How the find panel reads the text to find. */
public enum TextFormat {
    PLAIN_TEXT,
    REGULAR_EXPRESSION
}
