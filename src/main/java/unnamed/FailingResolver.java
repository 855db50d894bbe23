/*
 * Provides a Resolver that never succeeds: every call to resolve throws a ResolveException. The
 * error text is a prefix decoded at class load followed by the name given at construction. The
 * error is created through the context held since construction, not the evalContext passed to
 * resolve. The call's locator is handed to createError together with the flag false.
 */
package unnamed;

class FailingResolver implements Resolver {
    private final String name;
    final EvalContext context;
    private static final String errorPrefix = decodeString(6,
            toKeyChars(""));

    FailingResolver(EvalContext context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public CachedEvaluator resolve(Locator<?> locator, EvalContext evalContext) throws ResolveException {
        // The evalContext parameter is ignored. The same name and context are used on every call,
        // so repeated calls fail identically apart from the locator.
        throw new ResolveException(this.context.createError(errorPrefix + this.name, locator, false));
    }

    /**
     * Copies the string into a fresh char array. A one-char value has its first char XORed with
     * 0x48, equal to the default key of 72.
     */
    private static char[] toKeyChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x48;
        }
        return ca;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] ca) {
        for (int index = 0; index < ca.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 72;
                    break;
            }
            // With seed 6, position 1 uses 6 ^ 22 = 16, and position 0 uses 6 ^ 39 = 33.
            ca[index] = (char) (ca[index] ^ (seed ^ key));
        }
        return new String(ca).intern();
    }
}
