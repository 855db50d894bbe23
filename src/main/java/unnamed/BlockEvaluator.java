/*
 * Base for statements that run through execute and may carry labels; propagate turns a break aimed
 * at one of those labels into normal completion.
 */
package unnamed;

import java.util.Collection;

/** A statement node; the labels are those the statement carries in the text. */
abstract class BlockEvaluator extends EvaluatorBase {
    private final Collection<String> labels;

    BlockEvaluator(EvalContext context, Collection<String> labels, Locator<?> locator) {
        super(locator);
        this.labels = labels;
    }

    /** Runs the statement; null when it completed normally. */
    public abstract EvalResult execute() throws EvalException, EvalAbortException;

    boolean handlesLabel(String label) {
        return labels != null && labels.contains(label);
    }

    /** A break meant for this statement ends here; any other result is passed on. */
    EvalResult propagate(EvalResult result) {
        // With labels {outer}, a break outer yields null so execution continues after this
        // statement, while a break inner or any other result travels outward unchanged.
        if (result instanceof BreakResult && handlesLabel(((BreakResult) result).getLabel())) {
            return null;
        }
        return result;
    }
}
