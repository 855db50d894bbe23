/*
 * Holds the name, the modifier set and the written super type of a declared type; it is built only
 * inside the package, as the constructor is package-private.
 */
package unnamed;

import java.util.EnumSet;

/** A class, interface or enum declared in a Java source, with the name its head extends (the kind and span are not kept). */
public class ClassDeclaration {
    private final String name;
    private final EnumSet<ClassModifier> modifiers;
    private final String superName;

    /**
     * superName may be null when the head extends nothing.
     */
    ClassDeclaration(TypeKind kind, String name, int start, int end, EnumSet<ClassModifier> modifiers,
            String superName) {
        this.name = name;
        this.modifiers = modifiers;
        this.superName = superName;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The set is returned as stored, not copied, so changes to it show in this declaration.
     */
    public EnumSet<ClassModifier> getModifiers() {
        return this.modifiers;
    }

    /** The type the declaration extends, as written in the source, or null. */
    public String getSuperName() {
        return this.superName;
    }
}
