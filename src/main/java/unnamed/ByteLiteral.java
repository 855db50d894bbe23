/*
 * Wraps a byte constant for a JDI-based evaluator and converts it to the other numeric literal
 * kinds. Each as... method builds a new literal in the same context, except asByte, which returns
 * this instance. Widening targets take the value as is, while char and short use explicit casts.
 * mirror creates a JDI byte Value in the context's VM, and text prints the value in decimal with
 * an empty suffix.
 */
package unnamed;

import com.sun.jdi.Value;

class ByteLiteral extends Literal2 {
    private final byte value;
    final EvalContext context;
    private static final String lookupName = decodeString(64, toKeyChars(""));

    ByteLiteral(EvalContext evalContext, byte value) {
        super(evalContext, evalContext.lookupType(lookupName));
        this.context = evalContext;
        this.value = value;
    }

    @Override
    public ByteLiteral asByte() {
        return this;
    }

    @Override
    public CharLiteral asChar() {
        return new CharLiteral(this.context, (char) this.value);
    }

    @Override
    public DoubleLiteral asDouble() {
        return new DoubleLiteral(this.context, this.value);
    }

    @Override
    public FloatLiteral asFloat() {
        return new FloatLiteral(this.context, this.value);
    }

    @Override
    public IntLiteral asInt() {
        return new IntLiteral(this.context, this.value);
    }

    @Override
    public LongLiteral asLong() {
        return new LongLiteral(this.context, this.value);
    }

    @Override
    public ShortLiteral asShort() {
        // A short holds every byte value, so the number is unchanged: -5 stays -5.
        return new ShortLiteral(this.context, (short) this.value);
    }

    @Override
    public String suffix() {
        return "";
    }

    @Override
    public Value mirror() {
        return this.context.vm.mirrorOf(this.value);
    }

    @Override
    public String text() {
        // Integer.toString widens the byte, so -1 prints as "-1" and 127 prints as "127".
        return Integer.toString(this.value);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Copies the string into a fresh char array. A one-char value has its first char XORed with
     * 0x4c, the same value as the decoder's default key of 76.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x4c;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 73;
                    break;
                case 5:
                    key = 117;
                    break;
                default:
                    key = 76;
                    break;
            }
            // With seed 64, position 0 uses 64 ^ 118 = 54, and position 6 uses 64 ^ 76 = 12.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
