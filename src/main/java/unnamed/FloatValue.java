/*
 * Wraps a mutable float as a numeric mirror. asFloat returns this, and every other asX method
 * returns a new wrapper holding the Java cast of the value. Integer targets smaller than int are
 * reached through an int cast, so the fraction is dropped and NaN ends up as 0. applyModifier
 * negates the value in place when given '-'. toMirror builds the target-side float through the
 * context's vm.
 */
package unnamed;

import com.sun.jdi.Value;

public class FloatValue extends NumberMirror {
    /**
     * Left non-final so applyModifier can overwrite it.
     */
    float value;
    final DebugContext2 context;
    private static final String typeName = decrypt(21,seedChars(""));

    public FloatValue(DebugContext2 debugContext, float value) {
    	super(debugContext, debugContext.findType(typeName));
        this.context = debugContext;
        this.value = value;
    }


    @Override
    public ByteValue asByte() {
        // Float to int to byte: 300.5f becomes 300 and then byte 44.
        return new ByteValue(this.context, (byte)((int)this.value));
    }

    @Override
    public CharValue asChar() {
        return new CharValue(this.context, (char)((int)this.value));
    }

    @Override
    public DoubleValue asDouble() {
        // Widening is exact, but it exposes the float's binary value: 0.1f becomes
        // 0.10000000149011612.
        return new DoubleValue(this.context, this.value);
    }

    @Override
    public FloatValue asFloat() {
        return this;
    }

    @Override
    public IntValue asInt() {
        // Truncates toward zero, and values beyond the int range clamp to Integer.MIN_VALUE or
        // Integer.MAX_VALUE.
        return new IntValue(this.context, (int)(this.value));
    }

    @Override
    public LongPrimitiveValue asLong() {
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
     * Mutates this instance, and any character other than '-' is ignored.
     */
    @Override
    public void applyModifier(char param) {
        if(param == '-') {
            this.value = -this.value;
        }
    }

    @Override
    public String formatValue() {
        // Float.toString prints the shortest decimal that identifies the float, for example "0.1"
        // for 0.1f.
        return Float.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    private static char[] seedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // Inputs shorter than two characters get their first character XORed with 99.
            chars[0] ^= 99;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key and with a mask chosen by index % 7, in place, and the
     * result is interned.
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
                mask = 90;
                break;
            case 1:
                mask = 6;
                break;
            case 2:
                mask = 35;
                break;
            case 3:
                mask = 71;
                break;
            case 4:
                mask = 110;
                break;
            case 5:
                mask = 14;
                break;
            default:
                mask = 99;
            }

            buffer[index] = (char)(current ^ salt ^ mask);
        }

        return (new String(buffer)).intern();
    }
}
