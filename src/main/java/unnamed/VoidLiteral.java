/*
 * Wraps a JDI VoidValue as an expression whose type comes from ArrayLengthHelper.typeOf. mirror
 * returns the wrapped value unchanged. text and toString return two labels that the static
 * initializer unpacks from one packed string.
 */
package unnamed;

import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

class VoidLiteral extends Expression {
	
	private final VoidValue value;
	
	/**
	 * Filled by the static block: entry 1 is returned by text and entry 0 by toString.
	 */
	private static final String[] labels;

	VoidLiteral(VoidValue value) {
		super(ArrayLengthHelper.typeOf(value));
		this.value = value;
	}

	@Override
	public Value mirror() {
		return value;
	}

	@Override
	public String text() {
		return labels[1];
	}
	
	@Override
	public String toString() {
		return labels[0];
	}
	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x0c;
		return chars;
	}
	private static String decodeString(int key, char[] chars) {
		for (int pos = 0, count = chars.length; pos < count; ++pos)
			chars[pos] ^= key ^ (pos % 7 == 0 ? 0x18 : pos % 7 == 1 ? 0x0c : pos % 7 == 2 ? 0x63 : pos % 7 == 3 ? 0x0d : pos % 7 == 4 ? 0x01 : pos % 7 == 5 ? 0x72 : 0x0c); // xor-decrypt
		return new String(chars).intern();
	}
	static {
		// packed blocks, each followed by the length of the next one
		String packed = "";
		int length = packed.length();
		// Exactly two slots, so the packed string must hold exactly two blocks, or the next write
		// would run past the array.
		String[] decoded = new String[2];
		int count = 0;
		// The first block has a fixed length of 6; every later length is read from the character
		// right after the block before it.
		int block = 6;
		int index = -1;
		while (true) {
			// Steps past the length character read on the previous pass; on the first pass it
			// moves index from -1 to 0.
			index++;
			decoded[count++] = decodeString(17, decodeChars(packed.substring(index, index + block)));
			if ((index += block) >= length) {
				break;
			}
			// For example, after the first block at 0..5, index is 6, and the character there
			// gives the next length, whose block then starts at 7.
			block = packed.charAt(index);
		}
		labels = decoded;
	}
}
