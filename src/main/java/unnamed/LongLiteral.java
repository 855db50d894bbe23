/*
 * Wraps a long as a numeric literal tied to an evaluation context, whose type the constructor
 * looks up by a name decoded at class load. Conversions use Java primitive casts, where narrowing
 * keeps the low bits and widening to float or double can round. mirror hands the value to the
 * context's virtual machine, and applySign applies unary minus or bitwise complement in place.
 */
package unnamed;

import com.sun.jdi.Value;

class LongLiteral extends NumericLiteral {
	
	long value;
	final EvalContext context;
	
	private static final String typeName = decodeString(25, decodeChars(""));
	LongLiteral(EvalContext context, long value) {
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
		// Floats hold only 24 significant bits, so large longs round: 16777217 becomes 16777216.0.
		return new FloatLiteral(context, value);
	}

	@Override
	public IntLiteral asInt() {
		// Only the low 32 bits are kept: 4294967297L becomes 1.
		return new IntLiteral(context, (int)value);
	}

	@Override
	public LongLiteral asLong() {
		return this;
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
		if (sign == '-') {
			// Long.MIN_VALUE negates to itself because of overflow.
			value = -value;
		}
		else if (sign == '~') {
			// XOR with 64 one-bits is the bitwise complement: 5 becomes -6.
			value ^= 0xFFFFFFFFFFFFFFFFL;
		}
	}

	@Override
	public String text() {
		return Long.valueOf(value).toString();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x17;
		return chars;
	}
	private static String decodeString(int key, char[] chars) {
		// Each character is XORed in place with the key combined with one of seven constants
		// cycled by pos % 7, and the result is interned.
		for (int pos = 0, count = chars.length; pos < count; ++pos)
			chars[pos] ^= key ^ (pos % 7 == 0 ? 0x25 : pos % 7 == 1 ? 0x21 : pos % 7 == 2 ? 0x1c : pos % 7 == 3 ? 0x79 : pos % 7 == 4 ? 0x4d : pos % 7 == 5 ? 0x7b : 0x17); // xor-decrypt
		return new String(chars).intern();
	}
}
