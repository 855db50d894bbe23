/*
 * A cached evaluator whose computation always fails with an EvalException that carries one fixed
 * message. It reports itself as constant even though compute never returns a value.
 */
package unnamed;

public class ThrowingExpression extends CachedEvaluator {

    final EvalContext context;

    private static final String message = decodeString(101, toXorChars(""));

    protected ThrowingExpression(EvalContext context, Locator<?> locator) {
        super(locator);
        this.context = context;
    }

    /**
     * This throws on every call; the message is computed once at class load and is shared by all
     * instances.
     */
    @Override
    public Expression compute() throws EvalException {
        throw new EvalException(this.context, message);
    }

    /**
     * This returns true regardless of state, so the node counts as constant even though compute
     * never yields an Expression.
     */
    @Override
    public boolean computeConstant() {
        return true;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 0x57);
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
                case 0 -> 4;
                case 1 -> 44;
                case 2 -> 8;
                case 3 -> 83;
                case 4 -> 87;
                case 5 -> 81;
                default -> 87;
            });
            buffer[index] = (char) decoded;
            ++index;
        }
        return new String(chars).intern();
    }
}
