package unnamed;

/**
 * A formal type parameter of a generic signature: the type variable's name,
 * the text that stands for it where it is used (its bounds, or the letter
 * that indexes it), and the classes of its bounds.
 */
public class TypeArgument {
    private final String name;
    private final String signature;
    private final String classes;

    public TypeArgument(String name, String signature, String classes) {
        this.name = name;
        this.signature = signature;
        this.classes = classes;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return signature.isEmpty() ? name : name + ' ' + signature;
    }
}
