package unnamed;

import com.sun.jdi.Type;

abstract class CachedEvaluator extends EvaluatorBase {
    Type type;
    private boolean computed;
    private boolean computedResult;
    private Expression cachedResult;
    private boolean hasCachedResult;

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

    public boolean isSimple() {
        return false;
    }

    public void setFlagValue(boolean b) {
    }

    protected void setType(Type type) {
        this.type = type;
    }
}
