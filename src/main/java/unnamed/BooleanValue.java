/*
 * Wraps a Java boolean as a debugger primitive value that can be flipped in place and mirrored
 * into the target VM. The type given to the superclass is looked up by a name computed at class
 * load. toValue uses the context's VirtualMachine.mirrorOf to produce the JDI value.
 */
package unnamed;

import com.sun.jdi.Value;

public class BooleanValue extends PrimitiveValue {

    /**
     * This field is not final because toggle mutates it, so every holder of this instance sees the
     * change.
     */
    boolean value;

    final DebugContext2 context;

    private static final String typeName = decodeString(110, toXorChars(""));

    public BooleanValue(DebugContext2 context, boolean value) {
        super(context, context.findType(typeName));
        this.context = context;
        this.value = value;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public Value toValue() {
        return context.virtualMachine.mirrorOf(this.value);
    }

    /**
     * XOR with true flips the flag, so false becomes true and true becomes false.
     */
    public void toggle() {
        this.value ^= true;
    }

    @Override
    public String getDisplayText() {
        return Boolean.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Arrays of two or more chars pass through unchanged; a shorter one has its first char XORed
     * with a fixed mask.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 0x67);
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while (length > index) {
            length = buffer.length;
            int current = buffer[index];
            int decoded = current ^ (key ^ switch (index % 7) {
                case 0 -> 71;
                case 1 -> 87;
                case 2 -> 40;
                case 3 -> 57;
                case 4 -> 96;
                case 5 -> 35;
                default -> 103;
            });
            buffer[index] = (char) decoded;
            ++index;
        }
        return new String(chars).intern();
    }
}
