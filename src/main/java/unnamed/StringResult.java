/*
 * Holds the optional label of a continue as an evaluation result.
 */
package unnamed;

/** Completion by a continue; the label is null for a continue without one. */
final class StringResult extends EvalResult {
    private final String label;

    StringResult(String label) {
        this.label = label;
    }

    String label() {
        return label;
    }
}
