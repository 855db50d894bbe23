package unnamed;

import com.sun.jdi.Type;

abstract class CachedEvaluator extends EvaluatorBase {
    Type type;
    private boolean computed;
    private boolean computedResult;
    private Expression cachedResult;
    private boolean hasCachedResult;
    private boolean simple;

    CachedEvaluator(Locator<?> locator) {
        super(locator);
    }

    public abstract Expression compute() throws EvalException, EvalAbortException;

    public Expression evaluate() throws EvalException, EvalAbortException {
        if (this.hasCachedResult) {
            return this.cachedResult;
        } else {
            Expression result = this.compute();
            if (this.getFlag()) {
                this.hasCachedResult = true;
                this.cachedResult = result;
            }

            return result;
        }
    }

    public Type getType() {
        return this.type;
    }

    public abstract boolean computeFlag() throws EvalAbortException;

    public boolean getFlag() throws EvalAbortException {
        if (this.computed) {
            return this.computedResult;
        } else {
            this.computed = true;
            this.computedResult = this.computeFlag();
            return this.computedResult;
        }
    }

    /** Whether the node's text needs no parentheses when it stands inside another expression. */
    public boolean isSimple() {
        return this.simple;
    }

    public void setFlagValue(boolean b) {
        this.simple = b;
    }

    protected void setType(Type type) {
        this.type = type;
    }
}
