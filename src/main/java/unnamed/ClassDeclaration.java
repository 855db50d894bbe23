package unnamed;

import java.util.EnumSet;

/** A class, interface or enum declared in a Java source, with the span of its declaration. */
public class ClassDeclaration {
    private final TypeKind kind;
    private final String name;
    private final int start;
    private final int end;
    private final EnumSet<ClassModifier> modifiers;

    ClassDeclaration(TypeKind kind, String name, int start, int end, EnumSet<ClassModifier> modifiers) {
        this.kind = kind;
        this.name = name;
        this.start = start;
        this.end = end;
        this.modifiers = modifiers;
    }

    public TypeKind getKind() {
        return this.kind;
    }

    public String getName() {
        return this.name;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public EnumSet<ClassModifier> getModifiers() {
        return this.modifiers;
    }
}
