/*
 * Runs the Java syntax checker over single pattern lines in two stages: parseSignature or
 * parseDeclaration builds a TypeTree, and accepting a visitor walks it. Some faults are caught
 * while parsing, such as a missing ')' or trailing text, and others only on the walk, such as a
 * reserved word used as a name or a misplaced void, so a complete check needs both stages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Java syntax check of the pattern list editor's lines (what SignatureChecker runs). */
class EditorCheckerTest {

    private static Checker checker(String text) {
        // The "pattern" label is the prefix of every error message, as in "pattern: ')' expected".
        return new Checker(null, text.toCharArray(), text.length(), "pattern", CheckMode.CSD);
    }

    private static void checkSignature(String text) throws CheckException {
        checker(text).parseSignature().accept(new NoOpVisitor());
    }

    @Test
    void acceptsGenericVarargsSignatureWithThrows() throws CheckException {
        checkSignature("public static <T> java.util.List<? extends T> find(int count, final String... names)"
                + " throws java.io.IOException, RuntimeException");
        checkSignature("<T extends Comparable<T> & java.io.Serializable> T max(T a, T b)");
    }

    @Test
    void readsConstructorNameFromType() throws CheckException {
        // A constructor has no return type, and its name child is the last part of the qualified
        // type: "java.util.ArrayList" gives "ArrayList".
        TypeTree tree = checker("java.util.ArrayList(int)").parseSignature();
        TypeTree name = (TypeTree) tree.getChildren().get(0);
        assertEquals(TypeTree.Kind.NAME, name.kind);
        assertEquals("ArrayList", name.text);
    }

    @Test
    void unclosedParameterListIsReportedWithItsPlace() {
        CheckException e = assertThrows(CheckException.class, () -> checkSignature("void run(int a"));
        assertTrue(e.getMessage().startsWith("pattern: ')' expected"), e.getMessage());
        // The message ends with a caret that marks where the fault was found.
        assertTrue(e.getMessage().endsWith("^"), e.getMessage());
    }

    @Test
    void reservedWordAsNameFailsOnTheWalk() throws CheckException {
        // Parsing accepts "class" as a name; the fault is only raised when the tree is walked.
        TypeTree tree = checker("int class()").parseSignature();
        CheckException e = assertThrows(CheckException.class, () -> tree.accept(new NoOpVisitor()));
        assertTrue(e.getMessage().contains("'class' is a reserved word"), e.getMessage());
    }

    @Test
    void voidIsOnlyAReturnType() throws CheckException {
        checkSignature("void run()");
        // void is accepted as a return type but is a fault as a parameter type or a field type,
        // the latter found only on the walk.
        assertThrows(CheckException.class, () -> checkSignature("int run(void x)"));
        TypeTree declaration = checker("void x").parseDeclaration();
        assertThrows(CheckException.class, () -> declaration.accept(new NoOpVisitor()));
    }

    @Test
    void trailingTextIsAFault() {
        CheckException e = assertThrows(CheckException.class, () -> checkSignature("void run() extra"));
        assertTrue(e.getMessage().contains("unexpected text at the end"), e.getMessage());
    }

    @Test
    void declarationOfModifiersOnlyIsOneSkipMarker() throws CheckException {
        // A blank line parses to null; modifiers without a type or name leave a single SkipMarker
        // child.
        assertNull(checker("   ").parseDeclaration());
        TypeTree onlyModifiers = checker("public static").parseDeclaration();
        assertEquals(1, onlyModifiers.getChildren().size());
        assertInstanceOf(SkipMarker.class, onlyModifiers.getChildren().get(0));
        TypeTree field = checker("@Deprecated static int count").parseDeclaration();
        // The annotation and modifier make the first child, then the type "int" and the name
        // "count".
        assertEquals(3, field.getChildren().size());
        assertEquals("int", ((TypeTree) field.getChildren().get(1)).text);
        assertEquals("count", ((TypeTree) field.getChildren().get(2)).text);
    }
}
