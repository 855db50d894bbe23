/*
 * Carries the label that BlockEvaluator.propagate compares with a statement's labels to end the
 * break.
 */
package unnamed;

/** Completion by a break; the label is null for a break without one. */
final class BreakResult extends EvalResult {
    private final String label;

    BreakResult(String label) {
        this.label = label;
    }

    String getLabel() {
        return label;
    }
}
