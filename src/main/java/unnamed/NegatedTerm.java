/*
 * Evaluates a boolean operand and yields its logical negation. The constructor fixes the result
 * type through lookupType and marks the node simple. compute unboxes the inner result, flips it in
 * place and returns that same object. The node counts as constant exactly when the inner evaluator
 * does.
 */
package unnamed;

final class NegatedTerm extends CachedEvaluator {
    private final CachedEvaluator inner;
    final EvalContext context;
    private static final String typeName = decodeString(95, toKeyChars(""));

    NegatedTerm(EvalContext evalContext, CachedEvaluator cachedEvaluator, Locator locator) {
        super(locator);
        this.context = evalContext;
        this.inner = cachedEvaluator;
        setType(evalContext.lookupType(typeName));
        setSimple(true);
    }

    @Override
    public Expression compute() throws EvalException, EvalAbortException {
        // unbox must produce a BooleanLiteral; any other Expression makes the cast on the next
        // line throw ClassCastException.
        Expression operand = this.context.unbox(this.inner.evaluate());
        ((BooleanLiteral) operand).toggle();
        // Because toggle mutated the operand, the returned object is the very one unbox produced,
        // now holding the negated value.
        return operand;
    }

    @Override
    public boolean computeConstant() throws EvalAbortException {
        return this.inner.isConstant();
    }

    /**
     * Copies the string into a fresh char array. A one-char value has its first char XORed with 6,
     * equal to the default key of 6.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 6;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 99;
                    break;
                default:
                    key = 6;
                    break;
            }
            // With seed 95, position 0 uses 95 ^ 93 = 2, and position 1 uses 95 ^ 45 = 114.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
