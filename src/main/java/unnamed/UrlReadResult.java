/*
 * An immutable pair set once by the constructor; readers must check failed before they treat text
 * as content.
 */
package unnamed;

/** The outcome of reading the text behind a URL: the text, or an error message if failed is true. */
public final class UrlReadResult {
    final String text;
    final boolean failed;

    UrlReadResult(String text, boolean failed) {
        this.text = text;
        this.failed = failed;
    }
}
