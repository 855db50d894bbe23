/*
 * Base class for expression nodes that remember their results. evaluate() delegates to the
 * subclass's compute() and keeps the result only when isConstant() reports true. isConstant() in
 * turn calls computeConstant() once and remembers the answer. The type and the simple flag are
 * plain fields that subclasses set.
 */
package unnamed;

import com.sun.jdi.Type;

abstract class CachedEvaluator extends EvaluatorBase {
    Type type;
    private boolean constantKnown;
    private boolean constant;
    private Expression cachedResult;
    private boolean hasCachedResult;
    private boolean simple;

    CachedEvaluator(Locator<?> locator) {
        super(locator);
    }

    public abstract Expression compute() throws EvalException, EvalAbortException;

    public Expression evaluate() throws EvalException, EvalAbortException {
        // A cached result exists only if an earlier compute finished and the node was constant, so
        // non-constant nodes recompute on every call.
        if (this.hasCachedResult) {
            return this.cachedResult;
        } else {
            Expression result = this.compute();
            // The constancy check runs after compute, and only the first call reaches
            // computeConstant.
            if (this.isConstant()) {
                this.hasCachedResult = true;
                this.cachedResult = result;
            }

            return result;
        }
    }

    public Type getType() {
        return this.type;
    }

    public abstract boolean computeConstant() throws EvalAbortException;

    public boolean isConstant() throws EvalAbortException {
        if (this.constantKnown) {
            return this.constant;
        } else {
            // The flag is set before computeConstant runs, so if it throws, later calls return
            // false without trying again.
            this.constantKnown = true;
            this.constant = this.computeConstant();
            return this.constant;
        }
    }

    /** Whether the node's text needs no parentheses when it stands inside another expression. */
    public boolean isSimple() {
        return this.simple;
    }

    public void setSimple(boolean simple) {
        this.simple = simple;
    }

    protected void setType(Type type) {
        this.type = type;
    }
}
