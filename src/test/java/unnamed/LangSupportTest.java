/*
 * Checks keyword matching, a character-class table and the mapping between the forms of diagram
 * glyphs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LangSupportTest {
    @Test
    void keywordMatchesWholeWordOnly() {
        KeywordEntry entry = new KeywordEntry("for", 278);
        // A match needs the given length to equal the keyword's, so fore fails even though it
        // starts with for; the int[] form compares the same way.
        assertTrue(entry.matches("for".toCharArray(), 3));
        assertFalse(entry.matches("fore".toCharArray(), 4));
        assertFalse(entry.matches(new int[] {'f', 'o', 'x'}, 3));
        // Kind 0x20 takes 7 but not 8, and -1 lies outside the table and simply gives false.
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
        // toPair writes two chars for a single glyph.
        CharMapper.toPair(new char[] {'\u00c2'}, pair);
        assertEquals("\u00c4\u00c4", new String(pair));
    }
}
