/*
 * Recursive-descent reader over a char array that moves one cursor, pos, forward; each private
 * reader consumes its construct and leaves pos just after it. parseSignature and parseDeclaration
 * are the entry points: each builds a TypeTree whose children are the types, names and parameter
 * lists it found, with start and end offsets into the text. A fault becomes a CheckException
 * formatted by message at the cursor. pos and returnType are never reset, so a second parse on the
 * same object starts where the first one stopped.
 */
package unnamed;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads a Java method signature, such as {@code <T> java.util.List<T> find(int count, String... names)}, or a
 * declaration, such as {@code static int count}, into a {@link TypeTree}. A fault is thrown as a
 * {@link CheckException} whose message shows the place in the text.
 */
class Checker {
    /**
     * The parser never consults this set, so a reserved word is accepted as a name; isReserved
     * makes the set available to callers.
     */
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("abstract", "assert", "boolean",
            "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do", "double",
            "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if", "implements", "import",
            "instanceof", "int", "interface", "long", "native", "new", "package", "private", "protected", "public",
            "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
            "transient", "try", "void", "volatile", "while", "true", "false", "null"));
    /**
     * Words that skipModifiers passes over; any other identifier ends the modifier list.
     */
    private static final Set<String> MODIFIERS = new HashSet<>(Arrays.asList("public", "protected", "private",
            "static", "final", "abstract", "native", "synchronized", "transient", "volatile", "strictfp",
            "default"));

    private final char[] text;
    private final int length;
    private final String name;
    private final EnumSet<DiagnosticFlag> flags;
    private int pos;
    /**
     * Set only by parseSignature when the text is not a constructor; isReturnType compares by
     * identity, so only that very tree matches.
     */
    private TypeTree returnType;

    /**
     * @param form the settings of the text's language (unused by the grammar, which is fixed)
     * @param length how much of the text to read
     * @param name the name shown before messages
     * @param mode CSD checks a one-line entry, other modes a text of several lines
     */
    Checker(FormModel form, char[] text, int length, String name, CheckMode mode) {
        this.text = text;
        // Clamped so that a length larger than the array cannot index past its end; every reader
        // stops at this length.
        this.length = Math.min(length, text.length);
        this.name = name;
        this.flags = mode == CheckMode.CSD ? EnumSet.of(DiagnosticFlag.SINGLE_LINE, DiagnosticFlag.AT_OR_BEFORE)
                : EnumSet.of(DiagnosticFlag.AT_OR_BEFORE);
    }

    static boolean isReserved(String word) {
        return RESERVED.contains(word);
    }

    boolean isReturnType(TypeTree type) {
        return type == returnType;
    }

    String message(String message, int start, int end) {
        // The span is inclusive at both ends, hence end - start + 1 characters; fault passes one
        // character, the one at the fault.
        return Diagnostics.format(name, message, text, length, start, end - start + 1, flags);
    }

    /** Reads {@code [modifiers] [<type parameters>] type name(parameters) [throws types]}, or a constructor. */
    TypeTree parseSignature() throws CheckException {
        // The signature spans the whole text, from 0 to length - 1, whatever blanks it holds.
        TypeTree signature = new TypeTree(this, TypeTree.Kind.SIGNATURE, "", 0, length - 1);
        skipModifiers();
        // Type parameters are added straight to the signature, ahead of the type; for example, T
        // in <T> List<T> find().
        if (peek() == '<') {
            typeArguments(signature);
        }
        TypeTree type = type();
        skipBlanks();
        // A '(' right after the type means no name came: the text is a constructor, so the type's
        // text becomes the name, cut after its last dot (java.util.Foo(int) gives Foo), and
        // returnType stays null.
        if (peek() == '(') {
            signature.add(new TypeTree(this, TypeTree.Kind.NAME, simpleName(type.text), type.start, type.end));
        } else {
            returnType = type;
            signature.add(type);
            signature.add(name());
        }
        signature.add(parameters());
        skipBlanks();
        // word matches whole identifiers only, so a name such as throwsX is not taken for the
        // keyword.
        if (word("throws")) {
            do {
                signature.add(type());
                skipBlanks();
            } while (accept(','));
        }
        // Anything left over, such as a body or a semicolon, is a fault at its first character.
        expectEnd();
        return signature;
    }

    /** Reads {@code [modifiers] type [name]}; null if the text is blank. */
    TypeTree parseDeclaration() throws CheckException {
        skipBlanks();
        if (pos >= length) {
            return null;
        }
        TypeTree declaration = new TypeTree(this, TypeTree.Kind.DECLARATION, "", pos, length - 1);
        int start = pos;
        // The marker covers the modifiers and the blanks after them; for example, in static int
        // count it spans 0..6, and the type starts at 7.
        if (skipModifiers()) {
            declaration.add(new SkipMarker(start, pos - 1));
        }
        skipBlanks();
        // With modifiers alone the declaration holds only the marker. The name is optional, so int
        // on its own is a declaration too.
        if (pos < length) {
            declaration.add(type());
            skipBlanks();
            if (pos < length) {
                declaration.add(name());
            }
            expectEnd();
        }
        return declaration;
    }

    private boolean skipModifiers() throws CheckException {
        boolean skipped = false;
        while (true) {
            skipBlanks();
            // An annotation is passed over as @ followed by a dotted name.
            if (peek() == '@') {
                pos++;
                qualifiedName();
                skipped = true;
                continue;
            }
            int start = pos;
            String word = identifier();
            if (word != null && MODIFIERS.contains(word)) {
                skipped = true;
                continue;
            }
            // Rewinds so that the identifier that is not a modifier is read again as the type.
            pos = start;
            return skipped;
        }
    }

    private TypeTree parameters() throws CheckException {
        skipBlanks();
        int start = pos;
        expect('(');
        // The list's span is only the position of the '('.
        TypeTree list = new TypeTree(this, TypeTree.Kind.PARAMETERS, "", start, start);
        skipBlanks();
        if (!accept(')')) {
            do {
                skipBlanks();
                // A final before a parameter type is passed over and not recorded.
                word("final");
                TypeTree type = type();
                list.add(type);
                skipBlanks();
                // Parameter names are optional, so (int, String) is accepted with types only.
                if (isIdentifierStart(peek())) {
                    list.add(name());
                    skipBlanks();
                }
            } while (accept(','));
            expect(')');
        }
        return list;
    }

    private TypeTree type() throws CheckException {
        skipBlanks();
        int start = pos;
        if (qualifiedName() == null) {
            throw fault("type expected", start);
        }
        // Temporary holder for the type arguments: the result's end is known only after brackets
        // and varargs have been read, so the children are moved to the result afterwards.
        TypeTree type = new TypeTree(this, TypeTree.Kind.TYPE, "", start, start);
        skipBlanks();
        if (peek() == '<') {
            typeArguments(type);
        }
        skipBlanks();
        // Each pair of brackets adds a dimension; blanks are allowed inside, as in int [ ].
        while (accept('[')) {
            skipBlanks();
            expect(']');
            skipBlanks();
        }
        // A varargs ellipsis is taken only when all three dots are within the length.
        if (peek() == '.' && pos + 2 < length && text[pos + 1] == '.' && text[pos + 2] == '.') {
            pos += 3;
        }
        // The text is the source slice, trimmed but keeping inner blanks as written. The end
        // counts blanks skipped after the type: in int count the type reads int but spans 0..3.
        TypeTree result = new TypeTree(this, TypeTree.Kind.TYPE, new String(text, start, pos - start).trim(), start,
                pos - 1);
        for (Object child : type.getChildren()) {
            result.add(child);
        }
        return result;
    }

    /**
     * Every type met, bounds included, is added flat to owner; for example, <T extends
     * Comparable<T> & Serializable> adds T, Comparable<T> and Serializable. An empty <> fails with
     * type expected.
     */
    private void typeArguments(TypeTree owner) throws CheckException {
        expect('<');
        do {
            skipBlanks();
            // A bare ? adds nothing; with an extends or super bound, the bound type is added.
            if (accept('?')) {
                skipBlanks();
                if (word("extends") || word("super")) {
                    owner.add(type());
                }
            } else {
                owner.add(type());
                skipBlanks();
                if (word("extends")) {
                    do {
                        owner.add(type());
                        skipBlanks();
                    } while (accept('&'));
                }
            }
            skipBlanks();
        } while (accept(','));
        expect('>');
    }

    private TypeTree name() throws CheckException {
        skipBlanks();
        int start = pos;
        String word = identifier();
        if (word == null) {
            throw fault("name expected", start);
        }
        return new TypeTree(this, TypeTree.Kind.NAME, word, start, pos - 1);
    }

    private String qualifiedName() throws CheckException {
        int start = pos;
        if (identifier() == null) {
            return null;
        }
        // A dot counts only when an identifier start follows it, so String... stops before the
        // dots and leaves them to type().
        while (peek() == '.' && pos + 1 < length && isIdentifierStart(text[pos + 1])) {
            pos++;
            identifier();
        }
        return new String(text, start, pos - start);
    }

    private String identifier() {
        if (!isIdentifierStart(peek())) {
            return null;
        }
        int start = pos;
        while (pos < length && Character.isJavaIdentifierPart(text[pos])) {
            pos++;
        }
        return new String(text, start, pos - start);
    }

    private boolean word(String word) {
        int start = pos;
        if (word.equals(identifier())) {
            return true;
        }
        pos = start;
        return false;
    }

    private static String simpleName(String qualified) {
        return qualified.substring(qualified.lastIndexOf('.') + 1);
    }

    /**
     * Rejects the -1 that peek gives at the end before asking Character.
     */
    private static boolean isIdentifierStart(int c) {
        return c >= 0 && Character.isJavaIdentifierStart(c);
    }

    private int peek() {
        // -1 marks the end of the text, so callers compare without checking pos themselves.
        return pos < length ? text[pos] : -1;
    }

    private boolean accept(char c) {
        if (peek() == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CheckException {
        if (!accept(c)) {
            // The fault points at the character found instead, or at length when the text ran out.
            throw fault("'" + c + "' expected", pos);
        }
    }

    private void expectEnd() throws CheckException {
        skipBlanks();
        if (pos < length) {
            throw fault("unexpected text at the end", pos);
        }
    }

    private void skipBlanks() {
        while (pos < length && Character.isWhitespace(text[pos])) {
            pos++;
        }
    }

    private CheckException fault(String message, int at) {
        return new CheckException(message(message, at, at));
    }
}
