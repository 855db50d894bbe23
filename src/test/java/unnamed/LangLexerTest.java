/*
 * Exercises the two scanners, the C-like DefaultTokenMaker and the markup AltTokenMaker, each in
 * two ways. For parsing, reset is followed by nextToken calls, which fill an EvalContext2 with the
 * token's span and record errors in getResult. For highlighting, markTokens writes a style into
 * each char of a flags array and returns an IndentInfo whose state carries an open comment from
 * one line to the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LangLexerTest {
    private static List<Integer> tokens(Tokenizer lexer, String text) {
        char[] chars = text.toCharArray();
        // reset binds the scanner to the characters and a file name, which then appears in error
        // messages.
        lexer.reset(null, chars, chars.length, "t", CheckMode.COMP);
        List<Integer> ids = new ArrayList<>();
        EvalContext2 span = new EvalContext2();
        int id;
        // nextToken returns 0 at the end of input.
        while ((id = lexer.nextToken(span)) != 0) {
            ids.add(id);
        }
        return ids;
    }

    @Test
    void cLikeScannerSkipsCommentsAndReadsLiterals() {
        List<Integer> ids = tokens(new DefaultTokenMaker(), "x = 'a' /* c */ + 12; // end");
        // Comments vanish, single-character operators come back as their own char code, and a
        // quoted literal, even in single quotes, is a STRING.
        assertEquals(List.of(DefaultTokenMaker.NAME, (int) '=', DefaultTokenMaker.STRING, (int) '+',
                DefaultTokenMaker.NUMBER, (int) ';'), ids);
    }

    @Test
    void unterminatedStringIsReportedWithLine() {
        DefaultTokenMaker lexer = new DefaultTokenMaker();
        tokens(lexer, "a\n\"open");
        // The open string on the second line sets status 2 and a message prefixed with the file
        // name and line, t:2.
        assertEquals(2, lexer.getStatus());
        assertTrue(lexer.getResult().startsWith("t:2: "), lexer.getResult());
    }

    @Test
    void highlightingCarriesBlockCommentToNextLine() {
        DefaultTokenMaker lexer = new DefaultTokenMaker();
        char[] text = "a /* b\nc */ d".toCharArray();
        char[] flags = new char[text.length];
        IndentInfo end1 = lexer.markTokens(null, text, flags, 0, 6, IndentInfo.of(0), IndentInfo.of(0), null);
        assertEquals(1, end1.getState());
        // The low six bits hold the style: 6 for the name a, and 3 for the comment that starts at
        // position 2.
        assertEquals(6, flags[0] & 0x3f);
        assertEquals(3, flags[2] & 0x3f);
        // Bit 0x80 marks where a comment ends, so it stays clear while the comment is open.
        assertEquals(0, flags[5] & 0x80, "open comment has no end mark");
        int[] changed = {-2};
        // Passing end1 as the start state lets the second line begin inside the comment; the
        // callback is handed 7, the start of this line.
        IndentInfo end2 = lexer.markTokens(null, text, flags, 7, text.length, end1, IndentInfo.of(0), p -> changed[0] = p);
        assertEquals(0, end2.getState());
        assertEquals(3, flags[7] & 0x3f);
        // Bit 0x40 marks a comment start, which the continued comment lacks; its end mark falls on
        // the closing slash at position 10.
        assertEquals(0, flags[7] & 0x40, "continued comment has no start mark");
        assertEquals(0x80, flags[10] & 0x80);
        assertEquals(6, flags[12] & 0x3f);
        assertEquals(7, changed[0]);
    }

    @Test
    void highlightingSkipsGlyphPositions() {
        char[] text = "ab".toCharArray();
        char[] flags = {0x200 | 5, 0};
        // A flag with 0x200 set is left exactly as it is, and scanning goes on with the next
        // position.
        new DefaultTokenMaker().markTokens(null, text, flags, 0, 2, IndentInfo.of(0), IndentInfo.of(0), null);
        assertEquals(0x200 | 5, flags[0]);
        assertEquals(6, flags[1] & 0x3f);
    }

    @Test
    void xmlScannerSplitsMarkupAndContent() {
        AltTokenMaker lexer = new AltTokenMaker();
        char[] text = "<a k='v'>x &amp; y<!-- c --></a>".toCharArray();
        lexer.reset(null, text, text.length, "x.xml", CheckMode.CSD);
        EvalContext2 span = new EvalContext2();
        // Inside a tag, punctuation comes back as its own char and the other parts as SyntaxParser
        // ids.
        assertEquals('<', lexer.nextToken(span));
        assertEquals(SyntaxParser.TOKEN_IDENTIFIER, lexer.nextToken(span));
        assertEquals(SyntaxParser.TOKEN_BASE, lexer.nextToken(span));
        assertEquals(SyntaxParser.TOKEN_IDENTIFIER, lexer.nextToken(span));
        assertEquals('=', lexer.nextToken(span));
        assertEquals(SyntaxParser.TOKEN_ARROW, lexer.nextToken(span));
        assertEquals('>', lexer.nextToken(span));
        // Strict mode, switched on between tokens, makes the text after the tag a single token
        // with the entity reference inside it; its span end is inclusive, hence the +1.
        lexer.setStrict(true);
        assertEquals(SyntaxParser.TOKEN_NUMBER, lexer.nextToken(span));
        assertEquals("x &amp; y", new String(text, span.start, span.end - span.start + 1));
        // The comment and the closing tag follow as their own ids, and a null result means no
        // error was recorded.
        assertEquals(SyntaxParser.TOKEN_KEYWORD_B, lexer.nextToken(span));
        assertEquals(SyntaxParser.TOKEN_KEYWORD_E, lexer.nextToken(span));
        assertNull(lexer.getResult());
    }

    @Test
    void xmlScannerRejectsBadReferenceAndOpenComment() {
        AltTokenMaker lexer = new AltTokenMaker();
        char[] text = "a & b".toCharArray();
        lexer.reset(null, text, text.length, "x.xml", CheckMode.CSD);
        lexer.setStrict(true);
        // A bare ampersand in strict mode is reported as TOKEN_KEYWORD_F together with an error
        // message.
        assertEquals(SyntaxParser.TOKEN_KEYWORD_F, lexer.nextToken(new EvalContext2()));
        assertNotNull(lexer.getResult());
        text = "<!-- open".toCharArray();
        // reset reuses the same scanner, and an unclosed comment gives the same error id.
        lexer.reset(null, text, text.length, "x.xml", CheckMode.CSD);
        assertEquals(SyntaxParser.TOKEN_KEYWORD_F, lexer.nextToken(new EvalContext2()));
    }

    @Test
    void xmlHighlightingKeepsCommentStateAcrossLines() {
        AltTokenMaker lexer = new AltTokenMaker();
        char[] text = "<!-- a\nb --><x/>".toCharArray();
        char[] flags = new char[text.length];
        IndentInfo end1 = lexer.markTokens(null, text, flags, 0, 6, IndentInfo.of(0), IndentInfo.of(0), null);
        // An open markup comment ends the line in state 2, not the 1 used by the C-like scanner.
        assertEquals(2, end1.getState());
        IndentInfo end2 = lexer.markTokens(null, text, flags, 7, text.length, end1, IndentInfo.of(0), null);
        assertEquals(0, end2.getState());
        // After the comment closes, the tag on the rest of the line gets its own styles.
        assertEquals(3, flags[8] & 0x3f);
        assertEquals(13, flags[12] & 0x3f);
        assertEquals(6, flags[13] & 0x3f);
    }
}
