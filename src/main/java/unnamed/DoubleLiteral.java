/*
 * Wraps a double as a numeric literal tied to an evaluation context, whose type the constructor
 * looks up by a name decoded when the class loads. The as- methods turn it into the other literal
 * kinds with Java primitive casts, mirror hands the value to the context's virtual machine, and
 * applySign negates it in place, so the same instance changes.
 */
package unnamed;

import com.sun.jdi.Value;

class DoubleLiteral extends NumericLiteral {
	
	double value;
	final EvalContext context;
	
	/**
	 * Decoded once during class initialization, so it is ready before any constructor passes it to
	 * lookupType.
	 */
	private static final String typeName = decodeString(105, decodeChars(""));

	DoubleLiteral(EvalContext context, double value) {
		super(context, context.lookupType(typeName));
		this.context = context;
		this.value = value;
	}
	
	@Override
	public ByteLiteral asByte() {
		// The double is cast to int and then to byte, so the fraction is dropped and the value
		// wraps: 300.7 becomes 300 and then 44.
		return new ByteLiteral(context, (byte)value);
	}

	@Override
	public CharLiteral asChar() {
		return new CharLiteral(context, (char)value);
	}

	@Override
	public DoubleLiteral asDouble() {
		return this;
	}

	@Override
	public FloatLiteral asFloat() {
		return new FloatLiteral(context, (float)value);
	}

	@Override
	public IntLiteral asInt() {
		return new IntLiteral(context, (int)value);
	}

	@Override
	public LongLiteral asLong() {
		return new LongLiteral(context, (long)value);
	}

	@Override
	public ShortLiteral asShort() {
		return new ShortLiteral(context, (short)value);
	}

	@Override
	public String suffix() {
		return "";
	}

	@Override
	public Value mirror() {
		return context.vm.mirrorOf(value);
	}

	@Override
	public void applySign(char sign) {
		// Only '-' changes the value; there is no '~' branch for doubles, and any other character
		// leaves it as it was.
		if (sign == '-') {
			value = -value;
		}
	}

	@Override
	public String text() {
		return Double.valueOf(value).toString();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x71;
		return chars;
	}
	private static String decodeString(int key, char[] chars) {
		// Each character is XORed in place with the key combined with one of seven constants
		// picked by pos % 7, and the result is interned.
		for (int pos = 0, count = chars.length; pos < count; ++pos)
			chars[pos] ^= key ^ (pos % 7 == 0 ? 0x69 : pos % 7 == 1 ? 0x1f : pos % 7 == 2 ? 0x2a : pos % 7 == 3 ? 0x50 : pos % 7 == 4 ? 0x24 : pos % 7 == 5 ? 0x35 : 0x71); // xor-decrypt
		return new String(chars).intern();
	}
}
