package unnamed;

import java.util.EnumSet;

/** A class, interface or enum declared in a Java source, with the span of its declaration (the kind is not kept). */
public class ClassDeclaration {
    private final String name;
    private final int start;
    private final int end;
    private final EnumSet<ClassModifier> modifiers;

    ClassDeclaration(TypeKind kind, String name, int start, int end, EnumSet<ClassModifier> modifiers) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.modifiers = modifiers;
    }

    public String getName() {
        return this.name;
    }

    /** Where the declaration starts: its keyword. */
    public int getStart() {
        return this.start;
    }

    /** Where the declaration's head ends: its body. */
    public int getEnd() {
        return this.end;
    }

    public EnumSet<ClassModifier> getModifiers() {
        return this.modifiers;
    }
}
