package unnamed;

import java.util.EnumSet;

/** A class, interface or enum declared in a Java source: its name and modifiers (the kind and span are not kept). */
public class ClassDeclaration {
    private final String name;
    private final EnumSet<ClassModifier> modifiers;

    ClassDeclaration(TypeKind kind, String name, int start, int end, EnumSet<ClassModifier> modifiers) {
        this.name = name;
        this.modifiers = modifiers;
    }

    public String getName() {
        return this.name;
    }

    public EnumSet<ClassModifier> getModifiers() {
        return this.modifiers;
    }
}
