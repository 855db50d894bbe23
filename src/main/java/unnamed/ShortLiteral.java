/*
 * Wraps a short as a literal tied to an evaluation context, whose type the constructor looks up by
 * a name decoded at class load. Unlike the other numeric wrappers it extends Literal2, keeps its
 * value final and does not override applySign. Conversions use Java casts, and mirror hands the
 * value to the context's virtual machine.
 */
package unnamed;

import com.sun.jdi.Value;

class ShortLiteral extends Literal2 {
	
	private final short value;
	final EvalContext context;
	
	private static final String typeName = decodeString(43, decodeChars(""));

	ShortLiteral(EvalContext context, short value) {
		super(context, context.lookupType(typeName));
		this.context = context;
		this.value = value;
	}
	
	@Override
	public ByteLiteral asByte() {
		return new ByteLiteral(context, (byte)value);
	}

	@Override
	public CharLiteral asChar() {
		return new CharLiteral(context, (char)value);
	}

	@Override
	public DoubleLiteral asDouble() {
		return new DoubleLiteral(context, value);
	}

	@Override
	public FloatLiteral asFloat() {
		return new FloatLiteral(context, value);
	}

	@Override
	public IntLiteral asInt() {
		// Widening from short to int, long, float or double is exact.
		return new IntLiteral(context, value);
	}

	@Override
	public LongLiteral asLong() {
		return new LongLiteral(context, value);
	}

	@Override
	public ShortLiteral asShort() {
		return this;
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
	public String text() {
		// The short is widened to int before formatting, so -5 gives "-5".
		return Integer.toString(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x70;
		return chars;
	}
	private static String decodeString(int key, char[] chars) {
		// Each character is XORed in place with the key combined with one of seven constants
		// selected by pos % 7, and the result is interned.
		for (int pos = 0, count = chars.length; pos < count; ++pos)
			chars[pos] ^= key ^ (pos % 7 == 0 ? 0x08 : pos % 7 == 1 ? 0x7b : pos % 7 == 2 ? 0x7e : pos % 7 == 3 ? 0x19 : pos % 7 == 4 ? 0x3d : pos % 7 == 5 ? 0x76 : 0x70); // xor-decrypt
		return new String(chars).intern();
	} 
}
