/*
 * Scans a char array one token at a time. scan skips whitespace, reads one token through scanOne
 * and records its start, inclusive end and line. Outside highlighting, comments are dropped and
 * scanning goes on; while highlighting they are returned so they get a style. Single-character
 * tokens have the character itself as id, and styleOf maps ids to style numbers.
 */
package unnamed;

/**
 * Lexer for the C-like languages: names, numbers, quoted strings and characters, line and block comments, and
 * one-character operators and brackets. A block comment left open at the end of a highlighted region is carried
 * to the next as state 1.
 */
class DefaultTokenMaker extends StyledLexer {
    /**
     * Token kinds; any other token's id is the character it consists of.
     */
    static final int NAME = 257;
    static final int NUMBER = 258;
    static final int STRING = 259;
    static final int COMMENT = 260;
    static final int UNTERMINATED = 261;

    @Override
    int scan(EvalContext2 token) {
        while (true) {
            if (!this.highlighting) {
                skipBlanks();
            } else {
                while (this.pos < this.length && Character.isWhitespace(this.source[this.pos])) {
                    this.pos++;
                }
            }
            if (this.pos >= this.length) {
                return END;
            }
            int start = this.pos;
            token.start = start;
            token.line = this.line;
            int id = scanOne();
            // The end is inclusive: a token "ab" at position 4 gets start 4 and end 5.
            token.end = this.pos - 1;
            // A comment is dropped unless highlighting, and the loop goes on to the next token.
            if (id == COMMENT && !this.highlighting) {
                continue;
            }
            // The error is reported at the token's start, and the token is still returned.
            if (id == UNTERMINATED) {
                reportErrorAt("Unterminated string, character or comment", start, start, false);
            }
            return id;
        }
    }

    private int scanOne() {
        // State 1 means the text starts inside a block comment left open by the region before.
        if (this.state == 1) {
            return blockComment();
        }
        char c = this.source[this.pos++];
        if (Character.isJavaIdentifierStart(c)) {
            while (this.pos < this.length && Character.isJavaIdentifierPart(this.source[this.pos])) {
                this.pos++;
            }
            return NAME;
        }
        // A number starts with a digit, or with a dot followed by a digit as in .5. Letters,
        // digits, dots and underscores are then taken, so 0x1F, 1_000 and 1.5e3 each form one
        // token.
        if (CharClass4.isDigit(c) || c == '.' && CharClass4.isDigit(charAt(this.pos))) {
            while (this.pos < this.length && (Character.isLetterOrDigit(this.source[this.pos])
                    || this.source[this.pos] == '.' || this.source[this.pos] == '_')) {
                this.pos++;
            }
            return NUMBER;
        }
        // The token ends at the same quote it began with, and a backslash skips the next
        // character, so \" does not end a string. A line break or the end of the text before the
        // closing quote gives UNTERMINATED.
        if (c == '"' || c == '\'') {
            while (this.pos < this.length && this.source[this.pos] != c && this.source[this.pos] != '\n') {
                if (this.source[this.pos] == '\\' && this.pos + 1 < this.length) {
                    this.pos++;
                }
                this.pos++;
            }
            if (charAt(this.pos) != c) {
                return UNTERMINATED;
            }
            this.pos++;
            return STRING;
        }
        // Runs up to the line break, which is left for the whitespace skip.
        if (c == '/' && charAt(this.pos) == '/') {
            while (this.pos < this.length && this.source[this.pos] != '\n') {
                this.pos++;
            }
            return COMMENT;
        }
        // The slash was taken above and the star is taken here; state 1 is set before the comment
        // is read, so an unclosed comment stays open for the next region.
        if (c == '/' && charAt(this.pos) == '*') {
            this.pos++;
            this.state = 1;
            return blockComment();
        }
        // Any other character, such as + or {, is its own token id.
        return c;
    }

    /** Reads a block comment up to and past its end; stays in state 1 if the text ends first. */
    private int blockComment() {
        while (this.pos < this.length) {
            char c = this.source[this.pos++];
            // Lines are counted here because the whole comment, line breaks included, is read as
            // one token.
            if (c == '\n') {
                this.line++;
            } else if (c == '*' && charAt(this.pos) == '/') {
                this.pos++;
                this.state = 0;
                return COMMENT;
            }
        }
        // While highlighting, an open comment is a normal comment token and the state stays 1;
        // otherwise it is reported as unterminated.
        return this.highlighting ? COMMENT : UNTERMINATED;
    }

    @Override
    int styleOf(int token) {
        // Matching brackets share a style, so { and } both get 13. Other characters below 128 get
        // 5, while ids without a case, such as UNTERMINATED (261), and characters from 128 up get
        // 0.
        switch (token) {
            case STRING:
                return 1;
            case COMMENT:
                return 3;
            case NUMBER:
                return 4;
            case NAME:
                return 6;
            case '{':
            case '}':
                return 13;
            case '(':
            case ')':
                return 14;
            case '[':
            case ']':
                return 15;
            default:
                return token < 128 ? 5 : 0;
        }
    }
}
