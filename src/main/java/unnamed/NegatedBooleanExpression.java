/*
 * Computes the logical NOT of a boolean operand by resolving the operand's value and flipping it
 * in place. The constructor sets the result type and marks the node resolved up front. evaluate
 * relies on the resolved result being a BooleanValue, and the node is constant only when its
 * operand is.
 */
package unnamed;

public final class NegatedBooleanExpression extends Evaluator {

    private final Evaluator operand;

    final DebugContext2 context;

    private static final String typeName = decodeString(114, toXorChars(""));

    NegatedBooleanExpression(DebugContext2 context, Evaluator operand, EvalContext2 evalContext) {
        super(evalContext);
        this.context = context;
        this.operand = operand;
        setType(context.findType(typeName));
        setResolved(true);
    }

    @Override
    public EvalResult2 evaluate() throws EvaluationException {
        // toggle mutates the resolved object itself, so the returned value is the same instance
        // resolveValue produced, now negated, rather than a fresh copy.
        EvalResult2 val = context.resolveValue(this.operand.evaluateValue());
        ((BooleanValue) val).toggle();
        return val;
    }

    @Override
    public boolean isConstant() {
        return this.operand.isConstantValue();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 0x6C);
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while (length > index) {
            length = buffer.length;
            int current = buffer[index];
            int decoded = current ^ (key ^ switch (index % 7) {
                case 0 -> 43;
                case 1 -> 64;
                case 2 -> 67;
                case 3 -> 22;
                case 4 -> 83;
                case 5 -> 124;
                default -> 108;
            });
            buffer[index] = (char) decoded;
            ++index;
        }
        return new String(chars).intern();
    }
}
