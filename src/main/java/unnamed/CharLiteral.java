/*
 * Wraps a char constant for a JDI-based evaluator and converts it to the other numeric literal
 * kinds. asChar returns this instance, and every other conversion builds a fresh literal in the
 * same context. Byte and short conversions narrow with explicit casts, while int, long, float and
 * double take the char's numeric code unchanged. text gives the character itself, and mirror
 * creates a JDI char Value in the context's VM.
 */
package unnamed;

import com.sun.jdi.Value;

class CharLiteral extends Literal2 {
    private final char value;
    final EvalContext context;
    private static final String lookupName = decodeString(37, toKeyChars(""));

    CharLiteral(EvalContext evalContext, char value) {
        super(evalContext, evalContext.lookupType(lookupName));
        this.context = evalContext;
        this.value = value;
    }

    @Override
    public ByteLiteral asByte() {
        return new ByteLiteral(this.context, (byte) this.value);
    }

    @Override
    public CharLiteral asChar() {
        return this;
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
        // Widening yields the char's numeric code, so 'A' gives 65.
        return new IntLiteral(this.context, this.value);
    }

    @Override
    public LongLiteral asLong() {
        return new LongLiteral(this.context, this.value);
    }

    @Override
    public ShortLiteral asShort() {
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
        // Returns the character as a one-char string, not its numeric code: 'A' gives "A".
        return Character.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Copies the string into a fresh char array. A one-char value has its first char XORed with
     * 0x50, equal to the decoder's default key of 80.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x50;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 83;
                    break;
                default:
                    key = 80;
                    break;
            }
            // With seed 37, position 0 uses 37 ^ 116 = 81, and position 1 uses 37 ^ 10 = 47.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
