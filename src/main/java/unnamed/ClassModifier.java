/*
 * Links each modifier to the int type a JavaLexer token carries, so that fromEntry can turn a
 * modifier token back into the enum.
 */
package unnamed;

/** A modifier of a declaration, with the Java lexer token ({@link JavaLexer}) it is written as. */
public enum ClassModifier {
    ABSTRACT(258), FINAL(275), NATIVE(287), PRIVATE(290), PROTECTED(291), PUBLIC(292), STATIC(295),
    STRICTFP(296), SYNCHRONIZED(299), TRANSIENT(303), VOLATILE(306);

    private final int token;

    ClassModifier(int token) {
        this.token = token;
    }

    /** The modifier a modifier-list entry stands for, or null for anything else (an annotation, for example). */
    static ClassModifier fromEntry(Token entry, char[] source) {
        for (ClassModifier modifier : values()) {
            // Searches all eleven constants in order, comparing the entry's type; source is never
            // read, and a token type not listed gives null.
            if (modifier.token == entry.type) {
                return modifier;
            }
        }
        return null;
    }
}
