/*
 * Wraps a mutable int as a numeric mirror. asInt returns this, and every other asX method builds a
 * new wrapper holding the Java cast. Narrowing to byte, short or char keeps only the low bits.
 * Widening to float can lose precision above 2^24, while long and double hold it exactly.
 * applyModifier supports '-' (negation) and '~' (bitwise complement), and both change the stored
 * value in place. toMirror creates the target-side int through the context's vm.
 */
package unnamed;

import com.sun.jdi.Value;

public class IntValue extends NumberMirror {
    /**
     * Non-final because applyModifier rewrites it.
     */
    int value;
    final DebugContext2 context;
    private static final String typeName = decrypt(56,seedChars(""));

    public IntValue(DebugContext2 debugContext, int value) {
        super(debugContext, debugContext.findType(typeName));
        this.context = debugContext;
        this.value = value;
    }

    @Override
    public ByteValue asByte() {
        // Keeps the low 8 bits: 300 becomes byte 44.
        return new ByteValue(this.context, (byte)this.value);
    }

    @Override
    public CharValue asChar() {
        // Keeps the low 16 bits unsigned: -1 becomes char 65535.
        return new CharValue(this.context, (char)this.value);
    }

    @Override
    public DoubleValue asDouble() {
        return new DoubleValue(this.context, this.value);
    }

    @Override
    public FloatValue asFloat() {
        // A float holds 24 significant bits, so 16777217 becomes 16777216.0.
        return new FloatValue(this.context, this.value);
    }

    @Override
    public IntValue asInt() {
        return this;
    }

    @Override
    public LongPrimitiveValue asLong() {
        return new LongPrimitiveValue(this.context, this.value);
    }

    @Override
    public ShortValue asShort() {
        // Keeps the low 16 bits signed: 70000 becomes 4464.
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

    /**
     * Characters other than '-' and '~' are ignored. Negating Integer.MIN_VALUE overflows back to
     * Integer.MIN_VALUE.
     */
    @Override
    public void applyModifier(char param) {
        if(param == '-') {
            this.value = -this.value;
        } else if(param == '~') {
            // The complement flips every bit, so ~5 is -6, which equals -x - 1.
            this.value = ~this.value;
        }
    }

    @Override
    public String formatValue() {
        return Integer.toString(this.value);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static char[] seedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Inputs shorter than two characters get their first character XORed with 38.
            chars[0] ^= 38;
        }
        return chars;
    }

    /**
     * The same in-place scheme: key XOR a mask picked by index % 7 for each character, then
     * interned.
     */
    private static String decrypt(int key,char[] input) {
        int length = input.length;
        char[] buffer = input;
        int salt = key;

        for(int index = 0; length > index; ++index) {
            char current = buffer[index];
            int mask;
            switch(index % 7) {
            case 0:
                mask = 78;
                break;
            case 1:
                mask = 17;
                break;
            case 2:
                mask = 88;
                break;
            case 3:
                mask = 51;
                break;
            case 4:
                mask = 91;
                break;
            case 5:
                mask = 116;
                break;
            default:
                mask = 38;
            }

            buffer[index] = (char)(current ^ salt ^ mask);
        }

        return (new String(buffer)).intern();
    }
}
