/*
 * Identifies a method by declaring type, name and signature, and uses value equality so it can
 * serve as a map key for renames.
 */
package unnamed;

import java.util.Objects;

/** A method named by its declaring type, name and signature; a key for renames of methods. */
public final class MethodData {
    private final String declaringType;
    private final String name;
    private final String signature;

    public MethodData(String declaringType, String name, String signature) {
        this.declaringType = declaringType;
        this.name = name;
        this.signature = signature;
    }

    public String getDeclaringType() {
        return declaringType;
    }

    /** The method's signature as shown to the user (name and parameter types). */
    public String getDescription() {
        return signature;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MethodData)) {
            return false;
        }
        MethodData data = (MethodData) other;
        // The three field pairs are handed over together, the same fields that hashCode uses.
        return HashUtil.areEqual(declaringType, data.declaringType, name, data.name, signature, data.signature);
    }

    @Override
    public int hashCode() {
        // Hashing exactly the fields equals compares keeps equal objects' hashes equal.
        return Objects.hash(declaringType, name, signature);
    }
}
