/*
 * Wraps an int as a numeric literal tied to an evaluation context, whose type the constructor
 * looks up by a name decoded at class load. Conversions use Java primitive casts: narrowing keeps
 * the low bits and widening to float can round. mirror hands the value to the context's virtual
 * machine, and applySign applies unary minus or bitwise complement in place.
 */
package unnamed;

import com.sun.jdi.Value;

class IntLiteral extends NumericLiteral {
	
	int value;
	final EvalContext context;
	
	private static final String typeName = decodeString(19, decodeChars(""));
	
	IntLiteral(EvalContext context, int value) {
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
		// Floats hold only 24 significant bits, so 16777217 becomes 16777216.0.
		return new FloatLiteral(context, value);
	}
	
	@Override
	public IntLiteral asInt() {
		return this;
	}
	
	@Override
	public LongLiteral asLong() {
		return new LongLiteral(context, value);
	}
	
	@Override
	public ShortLiteral asShort() {
		// Only the low 16 bits are kept: 70000 becomes 4464.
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
		if (sign == '-') {
			// Integer.MIN_VALUE negates to itself because of two's-complement overflow.
			value = -value;
		}
		else if (sign == '~') {
			// XOR with all ones flips every bit, which is the same as ~value: 5 becomes -6.
			value ^= 0xFFFFFFFF;
		}
	}
	
	@Override
	public String text() {
		return Integer.toString(value);
	}
	
	@Override
	public String toString() {
		return String.valueOf(value);
	}
	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x1f;
		return chars;
	}
	private static String decodeString(int key, char[] chars) {
		// Each character is XORed in place with the key combined with one of seven constants
		// picked by pos % 7, and the result is interned.
		for (int pos = 0, count = chars.length; pos < count; ++pos)
			chars[pos] ^= key ^ (pos % 7 == 0 ? 0x06 : pos % 7 == 1 ? 0x7a : pos % 7 == 2 ? 0x31 : pos % 7 == 3 ? 0x23 : pos % 7 == 4 ? 0x03 : pos % 7 == 5 ? 0x3a : 0x1f); // xor-decrypt
		return new String(chars).intern();
	}
}
