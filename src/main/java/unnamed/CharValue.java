/*
 * Wraps one char as a value mirror, and each asX method returns a new wrapper holding the Java
 * cast of that char, except asChar, which returns this. The char is treated as an unsigned 16-bit
 * code: widening to int, long, float or double keeps values up to 65535, while byte and short
 * casts drop or reinterpret the high bits. toMirror builds the target-side value through the
 * context's vm. formatValue shows the character itself rather than its numeric code.
 */
package unnamed;

import com.sun.jdi.Value;

public class CharValue extends ValueMirror {
    private final char value;
    final DebugContext2 context;
    private static final String typeName = decrypt(99,seedChars( ""));

    public CharValue(DebugContext2 debugContext, char value) {
        super(debugContext, debugContext.findType(typeName));
        this.context = debugContext;
        this.value = value;
    }

    @Override
    public ByteValue asByte() {
        // Only the low 8 bits are kept: char 300 becomes byte 44.
        return new ByteValue(this.context, (byte)this.value);
    }

    @Override
    public CharValue asChar() {
        return this;
    }

    @Override
    public DoubleValue asDouble() {
        return new DoubleValue(this.context, this.value);
    }

    @Override
    public FloatValue asFloat() {
        return new FloatValue(this.context, this.value);
    }

    @Override
    public IntValue asInt() {
        // Widening is unsigned, so char 65535 stays 65535 rather than becoming -1.
        return new IntValue(this.context, this.value);
    }

    @Override
    public LongPrimitiveValue asLong() {
        return new LongPrimitiveValue(this.context, this.value);
    }

    @Override
    public ShortValue asShort() {
        // The 16 bits are reinterpreted as signed: 65535 becomes -1 and 32768 becomes -32768.
        return new ShortValue(this.context, (short)this.value);
    }

    @Override
    public String getSignature() {
        return "";
    }

    @Override
    public Value toMirror() {
        return this.context.vm.mirrorOf(this.value);
    }

    @Override
    public String formatValue() {
        // The result is a one-character string of the character, not its number; toString gives
        // the same text.
        return Character.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static char[] seedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
        	// Inputs shorter than two characters get their first character XORed with 63.
        	chars[0] ^= 63;
        }
       
        return chars;
    }
    /**
     * Each character is XORed with the key and with a mask picked by index % 7, in place, and the
     * result is interned.
     */
    private static String decrypt(int key, char[] input) {
        int length = input.length;
        char[] buffer = input;
        int salt = key;

        for(int index = 0; length > index; ++index) {
            char current = buffer[index];
            int mask;
            switch(index % 7) {
            case 0:
                mask = 119;
                break;
            case 1:
                mask = 48;
                break;
            case 2:
                mask = 63;
                break;
            case 3:
                mask = 30;
                break;
            case 4:
                mask = 85;
                break;
            case 5:
                mask = 2;
                break;
            default:
                mask = 63;
            }

            buffer[index] = (char)(current ^ salt ^ mask);
        }

        return (new String(buffer)).intern();
    }
}
