/*
 * Reads Java source text and reports the top-level class it declares. parse runs a
 * JavaDeclarationReader over the characters, and the reader feeds a TypeDeclarationVisitor that
 * collects the declarations into a ClassRegistry. parseFile reads a .java file, picks one
 * declaration from that registry and joins it to the file's package to make a slash-separated
 * name. Results other than the name go back through one-element arrays that the caller supplies.
 * readSource and describeSource return a file's text, describeSource with a comment line naming
 * the project put first.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;

/** Finds the class a Java source file declares, and whether it can be run. */
final class SourceParser {
    private SourceParser() {
    }

    /** The type declarations of a Java text, with whether it has a main method or test markers. */
    static ClassRegistry parse(FormModel options, char[] text, int length, String name,
            EnumSet<ParseOption> parseOptions) {
        // The reader fills the visitor's registry while it reads, so the registry is taken only
        // after read returns.
        TypeDeclarationVisitor visitor = new TypeDeclarationVisitor(text);
        new JavaDeclarationReader(options, text, length, name, parseOptions).read(visitor);
        return visitor.getRegistry();
    }

    /**
     * Reads a Java source file and gives the name of its top-level class, with '/' between package and class
     * names. The declarations are read by {@link #parse}; the main method is the one its visitor finds.
     *
     * @param hasMainOut receives whether the file's top-level types have a main method
     * @param superclassOut receives the name the class's declaration extends, or null
     * @param charset the charset of the file, or null for the system's
     * @param preferPublic take the public type when the file declares several, else the first
     * @return the class name, or null if the file cannot be read or declares no type
     */
    static String parseFile(File file, boolean[] hasMainOut, String[] superclassOut, Charset charset,
            boolean preferPublic) {
        // The out values are reset first, so every early null return leaves them false and null.
        hasMainOut[0] = false;
        superclassOut[0] = null;
        // Only names ending in .java are read; any other file gives null without being opened.
        if (!file.getName().endsWith(".java")) {
            return null;
        }
        // A null charset means the system charset, and the same charset is used again for the
        // package lookup below.
        Charset read = charset != null ? charset : CharsetRegistry.getSystemCharset();
        char[] text;
        // Any IOException or RuntimeException while reading, including bytes the charset cannot
        // decode, makes the method return null instead of throwing.
        try {
            text = Files.readString(file.toPath(), read).toCharArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
        ClassRegistry registry = parse(FormModel.getInstance(), text, text.length, file.getName(),
                EnumSet.noneOf(ParseOption.class));
        ClassDeclaration found = null;
        // Primary declarations are scanned before secondary ones, so with equal standing a primary
        // declaration wins.
        for (List<ClassDeclaration> declarations : List.of(registry.getPrimaryDeclarations(),
                registry.getSecondaryDeclarations())) {
            for (ClassDeclaration declaration : declarations) {
                // The first declaration seen is kept, and with preferPublic a later public one
                // replaces a non-public pick, since && binds before ||. Example: primary A, not
                // public, then secondary public B gives B with preferPublic and A without.
                if (found == null || preferPublic && declaration.getModifiers().contains(ClassModifier.PUBLIC)
                        && !found.getModifiers().contains(ClassModifier.PUBLIC)) {
                    found = declaration;
                }
            }
        }
        if (found == null) {
            return null;
        }
        // The main-method flag comes from the whole registry, not only from the declaration
        // picked.
        hasMainOut[0] = registry.isStaticMethodMatched();
        superclassOut[0] = found.getSuperName();
        // The package is read from the file in the same charset. With none or an empty one the
        // bare class name is returned; otherwise dots become slashes, so package a.b and class C
        // give a/b/C.
        String pkg = ProjectFileLocator.findPackage(file, read);
        return pkg == null || pkg.isEmpty() ? found.getName() : pkg.replace('.', '/') + '/' + found.getName();
    }

    /** The text of a source file in the system charset; empty if it cannot be read. */
    static String readSource(File file) {
        try {
            return Files.readString(file.toPath(), CharsetRegistry.getSystemCharset());
        } catch (IOException e) {
            // An unreadable file gives the empty string, which a caller cannot tell apart from an
            // empty file.
            return "";
        }
    }

    /** The text of a source file, after a comment that names its project if it has one. */
    static String describeSource(File file, Project project) {
        String text = readSource(file);
        // Without a project the text is returned unchanged; with one, a line "// " plus the
        // project name is put before it.
        return project == null ? text : "// " + project.getName() + "\n" + text;
    }
}
