/*
 * Represents a boolean constant for an expression evaluator that targets a debugged VM through
 * JDI. Its type comes from the context's lookupType, using a name decoded once at class load.
 * mirror turns the stored flag into a JDI Value owned by that VM, and text and toString render it
 * as "true" or "false". Unlike the other literals here, the value can be changed in place through
 * toggle.
 */
package unnamed;

import com.sun.jdi.Value;

class BooleanLiteral extends Literal {
    boolean value;
    final EvalContext context;
    /**
     * Built in the static initializer, so every instance passes the same interned string to
     * lookupType.
     */
    private static final String lookupName = decodeString(7, toKeyChars(""));

    BooleanLiteral(EvalContext evalContext, boolean value) {
        super(evalContext, evalContext.lookupType(lookupName));
        this.context = evalContext;
        this.value = value;
    }

    @Override
    public String suffix() {
        return "";
    }

    @Override
    public Value mirror() {
        return this.context.vm.mirrorOf(this.value);
    }

    /**
     * Flips the flag on this same instance, so every holder of the object sees the new value.
     * NegatedTerm relies on this to negate a term without allocating.
     */
    public void toggle() {
        this.value = !this.value;
    }

    @Override
    public String text() {
        return Boolean.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Copies the string into a fresh char array. For a one-char value, the first char is XORed
     * with 0xb, which equals the decoder's default key of 11.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0xb;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 54;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 13;
                    break;
                default:
                    key = 11;
                    break;
            }
            // With seed 7, position 0 uses 7 ^ 12 = 11, so that char is XORed with 11. Position 7
            // wraps back to the same key.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
