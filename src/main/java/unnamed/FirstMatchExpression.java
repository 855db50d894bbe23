/*
 * Runs a list of block evaluators in order and stops at the first that produces a non-null
 * EvalResult, handing that result to propagate. If none does, the block yields null. When scoped,
 * it enters a scope on the shared context before the loop and exits it in finally, so normal
 * returns and thrown exceptions both leave the scopes balanced. The shared cancellation flag is
 * checked before each step and turns into an EvalAbortException.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

class FirstMatchExpression extends BlockEvaluator {
    private final List<? extends BlockEvaluator> expressions;
    private final boolean scoped;
    final EvalContext context;
    private static final String abortMessage = decodeString(4, toKeyChars(""));

    FirstMatchExpression(EvalContext evalContext, Collection collection, List expressions, boolean scoped, Locator locator) {
        super(evalContext, collection, locator);
        this.context = evalContext;
        this.expressions = expressions;
        this.scoped = scoped;
    }

    @Override
    public EvalResult execute() throws EvalException, EvalAbortException {
        // Entry and exit must pair. enterScope runs only when scoped, and the finally block tests
        // the same final field, so they cannot get out of step.
        if (scoped) {
            context.enterScope();
        }
        try {
            // A null list behaves like an empty one: nothing runs and the result is null.
            if (expressions != null) {
                // the first expression with a result ends the block
                for (BlockEvaluator expression : expressions) {
                    // Checked before each expression, so a cancel request takes effect between
                    // steps rather than inside one. The exception also passes through the finally
                    // block, which still exits the scope.
                    if (context.cancellation.isCancelled()) {
                        throw new EvalAbortException(abortMessage);
                    }
                    EvalResult result = expression.execute();
                    if (result != null) {
                        return propagate(result);
                    }
                }
            }
            // Reached when the list is null or empty, or when every expression returned null.
            return null;
        } finally {
            if (scoped) {
                context.exitScope();
            }
        }
    }

    private static EvalException passThrough(EvalException evalException) {
        return evalException;
    }

    /**
     * Copies the string into a fresh char array. A one-char value has its first char XORed with
     * 0x67, equal to the default key of 103.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x67;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 8;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 96;
                    break;
                default:
                    key = 103;
                    break;
            }
            // With seed 4, position 0 uses 4 ^ 88 = 92, and position 2 uses 4 ^ 81 = 85.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
