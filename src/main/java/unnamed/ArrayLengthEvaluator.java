/*
 * Evaluates the length of an array-valued operand in the debuggee and returns it as an integer
 * literal. The operand evaluator supplies an array result; a null array raises the context's
 * null-pointer error, and any other array has its length read through ArrayLengthHelper. The
 * result type is resolved once, in the constructor, from a static lookup name. The node never
 * reports itself constant, so CachedEvaluator never caches its value.
 */
package unnamed;

import com.sun.jdi.ArrayReference;

final class ArrayLengthEvaluator extends CachedEvaluator {
    private final CachedEvaluator operand;
    final EvalContext context;
    private static final String lookupKey = decryptString(69, prepareKey(""));

    ArrayLengthEvaluator(EvalContext context, CachedEvaluator operand, Locator locator) {
        super(locator);
        this.context = context;
        this.operand = operand;
        // The type is set at construction, so getType answers before compute has ever run.
        this.setType(context.lookupType(lookupKey));
    }

    @Override
    public boolean computeConstant() {
        // The length is read from the live VM, so every call to evaluate() runs compute again.
        return false;
    }

    @Override
    public Expression compute() throws EvalException, EvalAbortException {
        // The cast assumes the operand always yields an ArrayResult; any other result type fails
        // here with ClassCastException.
        ArrayResult array = (ArrayResult)operand.evaluate();

        try {
            if (array.value == null) {
                throw new EvalException(this.context, this.context.nullPointerError());
            }
        } catch (EvalException e) {
            // passThrough returns the same exception object, so the caller sees the original
            // EvalException unchanged.
            throw passThrough(e);
        }

        int length = ArrayLengthHelper.length((ArrayReference)array.value);
        return new IntLiteral(this.context, length);
    }

    private static EvalException passThrough(EvalException e) {
        return e;
    }

    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 91;
        }

        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask cycles through seven fixed values by
     * index modulo seven; the result is interned so equal strings share one instance.
     */
    private static String decryptString(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 91;
            }

            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
