/*
 * An immutable report text; toString returns that same text, so the report can be shown directly.
 */
package unnamed;

/** The text of a report on an error that the program did not handle. */
public class ErrorReport {
    private final String text;

    ErrorReport(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
