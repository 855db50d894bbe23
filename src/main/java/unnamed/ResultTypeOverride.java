/*
 * An invocation expression whose result type is fixed rather than derived from its operands. It
 * hands the two evaluators and the name to InvocationExpression with a null third argument and a
 * false flag. It overrides resolveType to ignore both argument types and return the type found
 * under a name computed at class load.
 */
package unnamed;

import com.sun.jdi.Type;

public final class ResultTypeOverride extends InvocationExpression {

    final DebugContext2 context;

    private static final String typeName = decodeString(58, toXorChars(""));

    ResultTypeOverride(DebugContext2 context, Evaluator evaluator, Evaluator otherEvaluator, String name, EvalContext2 evalContext) {
        super(context, evaluator, null, otherEvaluator, name, evalContext, false);
        this.context = context;
    }

    /**
     * Both parameters are ignored, so every call returns the same lookup; for example,
     * resolveType(a, b) and resolveType(c, d) agree.
     */
    @Override
    public Type resolveType(Type type, Type otherType) {
        return context.findType(typeName);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 2);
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
                case 0 -> 123;
                case 1 -> 66;
                case 2 -> 114;
                case 3 -> 14;
                case 4 -> 66;
                case 5 -> 93;
                default -> 2;
            });
            buffer[index] = (char) decoded;
            ++index;
        }
        return new String(chars).intern();
    }
}
