/*
 * Executes a switch-like selection with fall-through. It evaluates the selector term, maps the
 * result to a starting index among the alternatives, and runs alternatives from there until one
 * completes abruptly. Enum selectors are looked up by value after a null check, string selectors
 * by their text, and other selectors are unboxed before lookup. A missing key falls back to
 * defaultIndex. The enum and string flags are computed once in the constructor from the term's
 * static type.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Type;

import java.util.Collection;
import java.util.List;
import java.util.Map;

final class ValueSelector extends BlockEvaluator {
    private final CachedEvaluator term;
    private final boolean isEnum;
    private final boolean isString;
    private final List<? extends BlockEvaluator> alternatives;
    private final Map<Expression, Integer> indexByOperand;
    private final Map<String, Integer> indexByName;
    private final Integer defaultIndex;
    final EvalContext context;
    private static final String abortMessage = decodeString(5, toKeyChars(""));

    ValueSelector(EvalContext context, Collection collection, CachedEvaluator term, List alternatives, Map indexByOperand, Map indexByName, Integer defaultIndex, Locator locator) {
        super(context, collection, locator);
        this.context = context;
        this.term = term;
        this.alternatives = alternatives;
        this.indexByOperand = indexByOperand;
        this.indexByName = indexByName;
        this.defaultIndex = defaultIndex;
        Type type = this.term.getType();
        // Decided from the term's declared type, not from each evaluated value, so every execution
        // takes the same lookup path.
        this.isEnum = type instanceof ClassType && ((ClassType) type).isEnum();
        this.isString = EvalContext.isStringType(type);
    }

    @Override
    public EvalResult execute() throws EvalException, EvalAbortException {
        Expression selector = term.evaluate();
        // enum and string selectors must not be null; other selectors are unboxed
        if (isEnum) {
            // A null enum reference raises the context's null-pointer error rather than falling to
            // the default alternative.
            if (selector.mirror() == null) {
                throw new EvalException(context, context.nullPointerError());
            }
        } else if (!isString) {
            selector = context.unbox(selector);
        }
        Integer index;
        if (isString) {
            // String selectors must be StringLiteral instances. A null string raises the
            // null-pointer error instead of matching the default.
            if (((StringLiteral) selector).value == null) {
                throw new EvalException(context, context.nullPointerError());
            }
            String name = selector.text();
            index = indexByName.get(name);
        } else {
            // Enum and primitive selectors are matched with the key class's equals and hashCode,
            // so the map keys must compare equal to the unboxed or enum selector value.
            index = indexByOperand.get(selector);
        }
        if (index == null) {
            index = defaultIndex;
        }
        // With no match and no default, no alternative runs and the statement yields null.
        if (index == null) {
            return null;
        }
        // run from the matching alternative on until one completes abruptly
        int position = index;
        EvalResult result;
        while (true) {
            // Running past the last alternative ends the statement normally. For example, starting
            // at index 2 of 3 alternatives, if alternative 2 returns null, position becomes 3 and
            // the result is null.
            if (position >= alternatives.size()) {
                return null;
            }
            if (context.cancellation.isCancelled()) {
                throw new EvalAbortException(abortMessage);
            }
            BlockEvaluator alternative = alternatives.get(position);
            // A null entry stops execution as if the end of the list had been reached.
            if (alternative == null) {
                return null;
            }
            // A null result means the alternative completed normally, so control falls into the
            // next one. Starting at 1, if alternative 1 returns null and alternative 2 returns a
            // BreakResult, the loop stops at 2.
            result = alternative.execute();
            if (result != null) {
                break;
            }
            position++;
        }
        // a break without a label ends here; anything else is passed on
        if (!(result instanceof BreakResult)) {
            return result;
        }
        // A labeled break targets an enclosing statement and is handed back to the caller. Only an
        // unlabeled break is absorbed here and turned into null.
        if (((BreakResult) result).getLabel() != null) {
            return result;
        }
        return null;
    }

    private static EvalException passThrough(EvalException evalException) {
        return evalException;
    }

    /**
     * Copies the string into a fresh char array. A one-char value has its first char XORed with
     * 0x51, equal to the default key of 81.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x51;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 88;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 81;
                    break;
            }
            // With seed 5, position 0 uses 5 ^ 40 = 45, and position 1 uses 5 ^ 54 = 51.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
