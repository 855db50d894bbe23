/*
 * Evaluates an operand to an array object in the debuggee and yields that array's length as an int
 * value. The constructor fixes the result type once through context.findType. evaluate then reads
 * the operand, rejects a null reference with the context's null message, and asks
 * ArrayLengthHelper for the length of the JDI ArrayReference.
 */
package unnamed;

import com.sun.jdi.ArrayReference;

final class ArrayElementAccess extends Evaluator {

    private final Evaluator operand;

    final DebugContext2 context;

    /**
     * Computed during class initialisation, before any constructor runs, so the setType lookup in
     * the constructor can use it.
     */
    private static final String typeName = decodeString(46, toXorChars(""));

    ArrayElementAccess(DebugContext2 context, Evaluator operand, EvalContext2 evalContext) {
        super(evalContext);
        this.context = context;
        this.operand = operand;
        setType(context.findType(typeName));
    }

	@Override
	public EvalResult2 evaluate() throws EvaluationException {
		// The cast assumes the operand yields an ObjectValue; a null reference inside it means the
		// expression evaluated to null in the debuggee.
		ObjectValue arrayObj = (ObjectValue) this.operand.evaluateValue();
		try {
			if (arrayObj.reference == null) {
				throw new EvaluationException(this.context, this.context.getNullMessage());
			}
		} catch (EvaluationException e) {
			throw unwrapException(e);
		}
		// The reference is known to be non-null here, and the cast requires the operand to be an
		// array.
		int arrayLength = ArrayLengthHelper.getLength((ArrayReference) arrayObj.reference);
		return new IntValue(this.context, arrayLength);
	}

	/**
	 * The result is never constant because the length is read from a live object on each call.
	 */
	@Override
	public boolean isConstant() {
		return false;
	}

	private static EvaluationException unwrapException(EvaluationException e) {
        return e;
	}

	private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 0x38);
        }
        return chars;
    }

    /**
     * Each char is XORed in place with the key combined with a value picked by index mod 7, so the
     * pattern repeats every seven chars; the result is interned.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while (length > index) {
            length = buffer.length;
            int current = buffer[index];
            int decoded = current ^ (key ^ switch (index % 7) {
                case 0 -> 16;
                case 1 -> 70;
                case 2 -> 118;
                case 3 -> 65;
                case 4 -> 44;
                case 5 -> 120;
                default -> 56;
            });
            buffer[index] = (char) decoded;
            ++index;
        }
        return new String(chars).intern();
    }
}
