/*
 * Holds what a parser reports for one Java source: classes and enums in one list, interfaces in
 * another, and three flags. Parser code in the package fills it through the package-private adders
 * and setters while it walks the source. Readers then take the lists and flags through the public
 * getters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The type declarations of one Java source, as a parser found them: classes and enums, interfaces, and whether the
 * source has a main method or test markers (which make it a run candidate).
 */
public class ClassRegistry {
    private final List<ClassDeclaration> types = new ArrayList<>();
    private final List<ClassDeclaration> interfaces = new ArrayList<>();
    /**
     * All three flags stay false until their setter is called. Nothing here ties matched to the
     * other two flags.
     */
    private boolean annotationMatched;
    private boolean staticMethodMatched;
    private boolean matched;

    void addType(ClassDeclaration declaration) {
        this.types.add(declaration);
    }

    void addInterface(ClassDeclaration declaration) {
        this.interfaces.add(declaration);
    }

    /** A name the parser met; nothing in the tree asks for these, so they are not kept. */
    void addName(String name) {
    }

    /** Classes and enums, in source order. */
    public List<ClassDeclaration> getPrimaryDeclarations() {
        // Returns the registry's own list rather than a copy, so a caller's changes show here and
        // later additions show to the caller.
        return this.types;
    }

    /** Interfaces, in source order. */
    public List<ClassDeclaration> getSecondaryDeclarations() {
        // Also the live list, with the same sharing as the primary declarations.
        return this.interfaces;
    }

    public boolean isAnnotationMatched() {
        return this.annotationMatched;
    }

    void setAnnotationMatched(boolean value) {
        this.annotationMatched = value;
    }

    public boolean isStaticMethodMatched() {
        return this.staticMethodMatched;
    }

    void setStaticMethodMatched(boolean value) {
        this.staticMethodMatched = value;
    }

    public boolean isMatched() {
        return this.matched;
    }

    void setMatched(boolean value) {
        this.matched = value;
    }
}
