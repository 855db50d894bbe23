/*
 * Runs a loop statement within an optional scope that is entered first and always exited in the
 * finally block. A fallback block, if present, runs once before the loop; a non-null result from
 * it is passed to propagate and no iteration happens. Each pass checks for cancellation, tests the
 * condition first when checkFirst is set, runs the body, runs the cleanup evaluators, and
 * otherwise tests the condition last. The body's result decides whether the loop goes on, ends, or
 * hands the result to an enclosing statement.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

final class LoopEvaluator extends BlockEvaluator {
    private final CachedEvaluator condition;
    private final BlockEvaluator body;
    private final boolean checkFirst;
    private final BlockEvaluator fallback;
    private final List<? extends CachedEvaluator> cleanups;
    private final boolean managesScope;
    final EvalContext context;
    private static final String errorMessage;

    LoopEvaluator(EvalContext ctx, Collection scope, CachedEvaluator condition, BlockEvaluator body, boolean checkFirst, BlockEvaluator fallback, List cleanups, boolean managesScope, Locator locator) {
        super(ctx, scope, locator);
        this.context = ctx;
        this.condition = condition;
        this.body = body;
        this.checkFirst = checkFirst;
        this.fallback = fallback;
        this.cleanups = cleanups;
        this.managesScope = managesScope;
    }

    @Override
    public EvalResult execute() throws EvalException, EvalAbortException {
        // The scope is entered before the fallback runs, so the fallback runs inside it; the
        // finally block exits it on every path, including exceptions.
        if (this.managesScope) {
            this.context.enterScope();
        }

        try {
            EvalResult result;
            if (this.fallback != null) {
                result = this.fallback.execute();
                if (result != null) {
                    return this.propagate(result);
                }
            }

            while(true) {
                // Checked at the top of every pass, so a cancelled evaluation stops even a loop
                // whose condition never becomes false.
                if (this.context.cancellation.isCancelled()) {
                    throw new EvalAbortException(errorMessage);
                }

                // With checkFirst the test comes before the body (zero or more passes); without it
                // the test comes after the cleanups (at least one pass). With no condition at all,
                // the loop ends only through a body result, an exception or cancellation.
                if (this.checkFirst && this.condition != null) {
                    // The condition's value is unboxed first, so a boxed Boolean from the debuggee
                    // also works; the cast assumes a BooleanLiteral results.
                    BooleanLiteral condVal = (BooleanLiteral)this.context.unbox(this.condition.evaluate());
                    if (!condVal.value) {
                        break;
                    }
                }

                result = this.body.execute();
                // a null result just continues with the next iteration
                if (result != null) {
                    if (result instanceof BreakResult) {
                        // An unlabelled break ends this loop with null, so the enclosing block
                        // carries on after it.
                        if (((BreakResult) result).getLabel() == null) {
                            return null;
                        }

                        // A labelled break is passed to propagate rather than returned directly.
                        return this.propagate(result);
                    }

                    // Any result that is neither a break nor a StringResult leaves the loop as is,
                    // skipping cleanups and the condition.
                    if (!(result instanceof StringResult)) {
                        return result;
                    }

                    // A StringResult with no label, or with a label that handlesLabel accepts,
                    // goes on to the cleanups and the next test; any other label is returned to an
                    // enclosing statement.
                    String mark = ((StringResult)result).label();
                    if (mark != null && !this.handlesLabel(mark)) {
                        return result;
                    }
                }

                if (this.cleanups != null) {
                    // Cleanup results are discarded; they run after each body pass that does not
                    // leave the loop, and before the post-test. For example, with checkFirst set
                    // the order is: test, body, cleanups, test, and so on.
                    for (CachedEvaluator cleanupEval : this.cleanups) {
                        cleanupEval.evaluate();
                    }
                }

                if (!this.checkFirst && this.condition != null) {
                    BooleanLiteral condVal = (BooleanLiteral)this.context.unbox(this.condition.evaluate());
                    if (!condVal.value) {
                        break;
                    }
                }
            }

            // Reached only when a condition test yields false.
            return null;
        } finally {
            if (this.managesScope) {
                this.context.exitScope();
            }

        }
    }

    /**
     * A single-character input is XORed with 119; longer inputs are returned as an unchanged copy.
     */
    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 119;
        }

        return chars;
    }

    /**
     * Uses the same XOR scheme, with this class's seven-value mask cycle.
     */
    private static String decryptString(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 119;
            }

            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

    static {
        // Decodes the cancellation message once, when the class loads.
        errorMessage = decryptString(67, prepareKey(""));
    }
}
