/*
 * Splits XML text into tokens one at a time: scan records each token's start, line and inclusive
 * end around scanOne, which picks a branch from the character at the current position. Comments,
 * processing instructions and CDATA sections are read up to their closing text by skipPast. When
 * highlighting, the state field carries an unclosed construct over to the next call, so the next
 * line resumes inside it; otherwise an unclosed construct is reported as an error. Outside
 * highlighting, only setStrict decides between content and markup, and reset sets it back to
 * markup. Punctuation that has no token id is returned as its own char value.
 */
package unnamed;

/**
 * XML lexer. In markup (inside a tag or a declaration) it returns white space, names, #names, quoted literals and
 * punctuation; in element content ({@link #setStrict}(true)) it returns character data as one token. Comments,
 * processing instructions and the markup openers are tokens of their own in both. Token ids are those of
 * {@link SyntaxParser}. When highlighting, the state tells where a line starts: 0 content, 1 markup, 2 comment,
 * 3 processing instruction, 4 CDATA section.
 */
class AltTokenMaker extends StyledLexer {
    private static final int IN_TAG = 1;
    private static final int IN_COMMENT = 2;
    private static final int IN_PI = 3;
    private static final int IN_CDATA = 4;

    private boolean content;

    /** Whether the text read next is element content (true) or markup. */
    void setStrict(boolean inContent) {
        this.content = inContent;
    }

    @Override
    public void reset(FormModel options, char[] text, int end, String name, CheckMode checkMode) {
        super.reset(options, text, end, name, checkMode);
        this.content = false;
    }

    @Override
    boolean inOpenToken() {
        // States 2 to 4 are the constructs that may span lines; the tag state 1 and the content
        // state 0 do not count as open.
        return this.state >= IN_COMMENT;
    }

    @Override
    int scan(EvalContext2 token) {
        if (this.pos >= this.length) {
            return END;
        }
        token.start = this.pos;
        token.line = this.line;
        int id = scanOne(token.start);
        // The end is inclusive: for "<a" read from 0, the '<' moves pos to 1, so start and end are
        // both 0.
        token.end = this.pos - 1;
        return id;
    }

    private int scanOne(int start) {
        // Without highlighting the state is ignored and the default branch runs, so an open
        // construct is resumed only while highlighting.
        switch (this.highlighting ? this.state : 0) {
            case IN_COMMENT:
                return skipPast("-->", SyntaxParser.TOKEN_KEYWORD_B, IN_COMMENT, start);
            case IN_PI:
                return skipPast("?>", SyntaxParser.TOKEN_KEYWORD_A, IN_PI, start);
            case IN_CDATA:
                return skipPast("]]>", SyntaxParser.TOKEN_NUMBER, IN_CDATA, start);
            default:
                break;
        }
        boolean inContent = this.highlighting ? this.state == 0 : this.content;
        char c = this.source[this.pos];
        if (c == '<') {
            return openMarkup(start);
        }
        if (inContent) {
            return characterData(start);
        }
        // The first character is consumed before it is classified; the whitespace loop counts
        // newlines among the following characters, and countLine(c) then counts the first one.
        this.pos++;
        if (Character.isWhitespace(c)) {
            while (this.pos < this.length && Character.isWhitespace(this.source[this.pos])) {
                countLine(this.source[this.pos++]);
            }
            countLine(c);
            return SyntaxParser.TOKEN_BASE;
        }
        if (isNameStart(c)) {
            skipName();
            return SyntaxParser.TOKEN_IDENTIFIER;
        }
        // A '#' forms a token only when a name start follows; otherwise it falls through and '#'
        // is returned as a plain character.
        if (c == '#' && this.pos < this.length && isNameStart(this.source[this.pos])) {
            skipName();
            return SyntaxParser.TOKEN_STRING;
        }
        if (c == '"' || c == '\'') {
            while (this.pos < this.length && this.source[this.pos] != c) {
                countLine(this.source[this.pos++]);
            }
            // The literal ran to the end of the text, so the error points at its opening quote and
            // an error token is returned.
            if (this.pos >= this.length) {
                reportErrorAt("Unterminated literal", start, start, false);
                return SyntaxParser.TOKEN_KEYWORD_F;
            }
            this.pos++;
            return SyntaxParser.TOKEN_ARROW;
        }
        // "/>" closes an empty element: both characters are consumed and the highlighting state
        // returns to content.
        if (c == '/' && charAt(this.pos) == '>') {
            this.pos++;
            leaveTag();
            return SyntaxParser.TOKEN_KEYWORD_D;
        }
        if (c == '>') {
            leaveTag();
        }
        // Any other character is its own token id, e.g. '=' returns 61.
        return c;
    }

    private int openMarkup(int start) {
        // The longer openers must be tested before "<!" and '<', or a comment or CDATA section
        // would be read as a declaration or a tag.
        if (startsWith("<!--")) {
            this.pos += 4;
            return skipPast("-->", SyntaxParser.TOKEN_KEYWORD_B, IN_COMMENT, start);
        }
        if (startsWith("<?")) {
            this.pos += 2;
            return skipPast("?>", SyntaxParser.TOKEN_KEYWORD_A, IN_PI, start);
        }
        if (startsWith("<![CDATA[")) {
            this.pos += 9;
            return skipPast("]]>", SyntaxParser.TOKEN_NUMBER, IN_CDATA, start);
        }
        // Only tags and declarations enter the tag state; comments, processing instructions and
        // CDATA set their own state in skipPast.
        enterTag();
        if (startsWith("</")) {
            this.pos += 2;
            return SyntaxParser.TOKEN_KEYWORD_E;
        }
        if (startsWith("<!")) {
            this.pos += 2;
            return SyntaxParser.TOKEN_KEYWORD_C;
        }
        this.pos++;
        return '<';
    }

    /** Character data up to the next '<', checking each entity or character reference in it. */
    private int characterData(int start) {
        // The loop stops before '<', so the next scan starts with openMarkup.
        while (this.pos < this.length && this.source[this.pos] != '<') {
            char c = this.source[this.pos++];
            countLine(c);
            if (c == '&' && !reference()) {
                reportErrorAt("Bad entity or character reference", this.pos - 1, this.pos - 1, false);
                // While highlighting, a bad reference does not make an error token; the text read
                // so far is returned as character data and the rest follows in the next token.
                return this.highlighting ? SyntaxParser.TOKEN_NUMBER : SyntaxParser.TOKEN_KEYWORD_F;
            }
        }
        return SyntaxParser.TOKEN_NUMBER;
    }

    /** Reads "name;", "#digits;" or "#xhex;" after an '&'. */
    private boolean reference() {
        int from = this.pos;
        // Examples: "#x41;" reads hex digits 41 and then ';', giving true; "#;" has no digits and
        // "1;" starts no name, so pos stays at from and the result is false.
        if (charAt(this.pos) == '#') {
            this.pos++;
            boolean hex = charAt(this.pos) == 'x';
            if (hex) {
                this.pos++;
            }
            int digits = this.pos;
            while (hex ? CharClass4.isHexDigit(charAt(this.pos)) : CharClass4.isDigit(charAt(this.pos))) {
                this.pos++;
            }
            if (this.pos == digits) {
                return false;
            }
        } else if (this.pos < this.length && isNameStart(this.source[this.pos])) {
            skipName();
        }
        if (this.pos == from || charAt(this.pos) != ';') {
            return false;
        }
        this.pos++;
        return true;
    }

    /** Reads up to and past the closing text; an unclosed construct is an error, or the line state when highlighting. */
    private int skipPast(String close, int id, int openState, int start) {
        while (this.pos < this.length) {
            if (startsWith(close)) {
                this.pos += close.length();
                // A closed construct always returns the highlighting state to content, whatever
                // came before it.
                if (this.highlighting) {
                    this.state = 0;
                }
                return id;
            }
            countLine(this.source[this.pos++]);
        }
        // The text ended before the close: the state stays open so that the next scan continues in
        // skipPast.
        if (this.highlighting) {
            this.state = openState;
            return id;
        }
        reportErrorAt("Unterminated comment, processing instruction or CDATA section", start, start, false);
        return SyntaxParser.TOKEN_KEYWORD_F;
    }

    private void enterTag() {
        if (this.highlighting) {
            this.state = IN_TAG;
        }
    }

    private void leaveTag() {
        if (this.highlighting) {
            this.state = 0;
        }
    }

    private boolean startsWith(String text) {
        // Checking the length first keeps the loop from reading past the end of the text.
        if (this.pos + text.length() > this.length) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (this.source[this.pos + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private void countLine(char c) {
        if (c == '\n') {
            this.line++;
        }
    }

    private void skipName() {
        while (this.pos < this.length && isNamePart(this.source[this.pos])) {
            this.pos++;
        }
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == ':';
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '.' || c == '-' || c == '\u00b7';
    }

    @Override
    int styleOf(int token) {
        // Maps token ids to style numbers; content, CDATA, error tokens and every other id fall to
        // 0.
        switch (token) {
            case SyntaxParser.TOKEN_ARROW:
                return 1;
            case SyntaxParser.TOKEN_STRING:
                return 2;
            case SyntaxParser.TOKEN_KEYWORD_B:
                return 3;
            case SyntaxParser.TOKEN_KEYWORD_A:
                return 4;
            case SyntaxParser.TOKEN_IDENTIFIER:
                return 6;
            case '<':
            case '>':
            case SyntaxParser.TOKEN_KEYWORD_C:
            case SyntaxParser.TOKEN_KEYWORD_D:
            case SyntaxParser.TOKEN_KEYWORD_E:
                return 13;
            case '(':
            case ')':
                return 14;
            case '[':
            case ']':
                return 15;
            default:
                return 0;
        }
    }
}
