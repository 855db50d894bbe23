/*
 * Immutable pair of a type variable's name and its signature text, joined by toString.
 */
package unnamed;

/**
 * A formal type parameter of a generic signature: the type variable's name
 * and the text that stands for it where it is used (its bounds, or the letter
 * that indexes it).
 */
public class TypeArgument {
    private final String name;
    private final String signature;

    public TypeArgument(String name, String signature, String classes) {
        this.name = name;
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    /** As ClassSignature.toString lists a type parameter. */
    @Override
    public String toString() {
        // Name "T" with signature "extends Number" gives "T extends Number". An empty signature
        // gives just "T".
        return signature.isEmpty() ? name : name + ' ' + signature;
    }
}
