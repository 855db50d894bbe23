/*
 * Wraps a mutable double as a numeric mirror. Each asX method returns a new wrapper holding the
 * Java cast of the value, except asDouble, which returns this. Casts to the small integer types go
 * through int first, so fractions are truncated, NaN becomes 0 and out-of-range values clamp
 * before the final narrowing. applyModifier can negate the stored value in place. toMirror creates
 * the target-side double through the context's vm.
 */
package unnamed;

import com.sun.jdi.Value;

public class DoubleValue extends NumberMirror {
    /**
     * Not final, because applyModifier changes it in place.
     */
    double value;
    final DebugContext2 context;
    private static final String typeName = decrypt(66,seedChars(""));

    public DoubleValue(DebugContext2 debugContext, double value) {
        super(debugContext, debugContext.findType(typeName));
        this.context = debugContext;
        this.value = value;
    }

    @Override
    public ByteValue asByte() {
        // Double to int to byte: 300.7 becomes 300 and then byte 44; 1e10 clamps to 2147483647,
        // whose low byte gives -1.
        return new ByteValue(this.context, (byte)((int)this.value));
    }

    @Override
    public CharValue asChar() {
        return new CharValue(this.context, (char)((int)this.value));
    }

    @Override
    public DoubleValue asDouble() {
        return this;
    }

    @Override
    public FloatValue asFloat() {
        // Rounds to the nearest float; magnitudes beyond the float range become infinity.
        return new FloatValue(this.context, (float)this.value);
    }

    @Override
    public IntValue asInt() {
        // Truncates toward zero: -2.9 becomes -2 and NaN becomes 0.
        return new IntValue(this.context, (int)(this.value));
    }

    @Override
    public LongPrimitiveValue asLong() {
        // Long conversion also truncates, clamping at Long.MIN_VALUE and Long.MAX_VALUE.
        return new LongPrimitiveValue(this.context, (long)this.value);
    }

    @Override
    public ShortValue asShort() {
        return new ShortValue(this.context, (short)((int)this.value));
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
     * Only '-' is handled, and any other character leaves the value alone. The change is to this
     * object, so anyone holding it sees it, including callers that got it from asDouble.
     */
    @Override
    public void applyModifier(char param) {
        if(param == '-') {
            this.value = -this.value;
        }
    }

    @Override
    public String formatValue() {
        // Double.toString uses scientific form from 1e7 upward, so ten billion prints as "1.0E10".
        return Double.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static char[] seedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Inputs shorter than two characters get their first character XORed with 89.
            chars[0] ^= 89;
        }
        return chars;
    }

    /**
     * The shared XOR scheme with masks cycling every seven indexes; it overwrites the input array
     * and interns the result.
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
                mask = 122;
                break;
            case 1:
                mask = 3;
                break;
            case 2:
                mask = 111;
                break;
            case 3:
                mask = 16;
                break;
            case 4:
                mask = 9;
                break;
            case 5:
                mask = 66;
                break;
            default:
                mask = 89;
            }

            buffer[index] = (char)(current ^ salt ^ mask);
        }

        return (new String(buffer)).intern();
    }
}
