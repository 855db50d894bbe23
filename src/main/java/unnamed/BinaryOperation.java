/*
 * Stores two operand evaluators and an operator string for subclasses to evaluate; the node counts
 * as constant only when both operands do.
 */
package unnamed;

/** A node with two operands and an operator; constant when both operands are. */
abstract class BinaryOperation extends CachedEvaluator {
    final CachedEvaluator left;
    final CachedEvaluator right;
    final String operator;

    BinaryOperation(CachedEvaluator left, CachedEvaluator right, String operator, Locator<?> locator, boolean simple) {
        super(locator);
        this.left = left;
        this.right = right;
        this.operator = operator;
        setSimple(simple);
    }

    @Override
    public boolean computeConstant() throws EvalAbortException {
        // Both operands must be constant: for 1 + x with x not constant the result is false.
        return left.isConstant() && right.isConstant();
    }
}
