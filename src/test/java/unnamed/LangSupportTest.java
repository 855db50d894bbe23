package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.Stack;

import org.junit.jupiter.api.Test;

class LangSupportTest {
    @Test
    void diagnosticMarksTheSpanOnItsLine() {
        char[] text = "int a;\nint b = ;\n".toCharArray();
        String message = Diagnostics.format("F.java", "expression expected", text, text.length, 15, 1,
                EnumSet.noneOf(DiagnosticFlag.class));
        assertEquals("F.java:2: expression expected\nint b = ;\n        ^", message);
    }

    @Test
    void diagnosticAtOrBeforeMovesBackOverBlanksAndSingleLineDropsNumber() {
        char[] text = "a +   ".toCharArray();
        String message = Diagnostics.format("expr", "operand expected", text, text.length, 6, 1,
                EnumSet.of(DiagnosticFlag.AT_OR_BEFORE, DiagnosticFlag.SINGLE_LINE));
        assertEquals("expr: operand expected\na +   \n  ^", message);
    }

    @Test
    void lineStateEqualityIncludesOpenTemplates() {
        assertEquals(IndentInfo.of(3), IndentInfo.of(3));
        assertNotEquals(IndentInfo.of(3), IndentInfo.of(4));
        Stack<CopyableState> a = new Stack<>();
        a.push(new CopyableState(true, 2));
        Stack<CopyableState> b = new Stack<>();
        b.push(new CopyableState(true, 5));
        assertNotEquals(new NestedTokenResult(1, a), new NestedTokenResult(1, b));
        assertNotEquals(IndentInfo.of(1), new NestedTokenResult(1, a));
        b.peek().count = 2;
        assertEquals(new NestedTokenResult(1, a), new NestedTokenResult(1, b));
    }

    @Test
    void keywordMatchesWholeWordOnly() {
        KeywordEntry entry = new KeywordEntry("for", 278);
        assertTrue(entry.matches("for".toCharArray(), 3));
        assertFalse(entry.matches("fore".toCharArray(), 4));
        assertFalse(entry.matches(new int[] {'f', 'o', 'x'}, 3));
        assertTrue(CharClass4.hasKind('7', 0x20));
        assertFalse(CharClass4.hasKind('8', 0x20));
        assertFalse(CharClass4.isHexDigit(-1));
    }

    @Test
    void diagramGlyphFormsFollowTheirArms() {
        assertEquals('\u00c3', CharMapper.toJoinedForm('\u00b3'));
        assertEquals('\u00c0', CharMapper.toClosedForm('\u00c3'));
        assertEquals('\u00c2', CharMapper.toOpenForm('\u00c4'));
        assertEquals('\u00b3', CharMapper.toClosedForm('\u00b3'), "no glyph for a lone up arm");
        assertEquals('x', CharMapper.toOpenForm('x'));
        char[] pair = new char[2];
        CharMapper.toPair(new char[] {'\u00c2'}, pair);
        assertEquals("\u00c4\u00c4", new String(pair));
    }
}
