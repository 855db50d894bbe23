/*
 * Provides the shared machinery of small hand-written lexers: subclasses implement scan and
 * styleOf, and this class drives them in two modes. reset prepares a plain pass through nextToken
 * and nextTokenKey, where errors become one formatted message and a status. markTokens instead
 * restyles a region of a per-character flag array from the scanned tokens and carries an
 * open-token state from one region to the next. The fields source, length, pos, line and state are
 * shared with the subclass's scan, so markTokens or reset must set them first.
 */
package unnamed;

import java.util.EnumSet;

/**
 * Common part of the small lexers: reading the text, error messages, and colouring a region from the tokens that
 * {@link #scan} finds. A subclass scans one token and tells the style of a token id.
 */
abstract class StyledLexer implements Tokenizer, TokenSource {
    /**
     * The id scan returns when no token is left, so no real token may use 0.
     */
    static final int END = 0;

    /**
     * The text being read; length marks the end of the readable part, which can come before the
     * end of the array.
     */
    char[] source;
    int length;
    /**
     * pos is the next character to scan; line starts at 1 after reset and is advanced by
     * skipBlanks.
     */
    int pos;
    int line;
    /** Lexer state kept across lines while highlighting (0 = none). */
    int state;
    /**
     * True during markTokens. While it is set, reportErrorAt records no message but still sets the
     * status.
     */
    boolean highlighting;
    CheckMode mode;
    private String sourceName;
    /**
     * result keeps only the first error message; status becomes 2 on any error and is back to 0
     * after reset.
     */
    private String result;
    private int status;

    /** Scans the next token from {@link #pos}, sets its span, and returns its id, or END. */
    abstract int scan(EvalContext2 token);

    /** Style code (low 6 bits of a flag) of a token id. */
    abstract int styleOf(int token);

    /** Whether the current state is inside a token that goes on past the end of the region. */
    boolean inOpenToken() {
        return this.state != 0;
    }

    @Override
    public IndentInfo markTokens(FormModel options, char[] text, char[] flags, int offset, int end,
            IndentInfo prevState, IndentInfo nextState, ErrorCallback errorCallback) {
        this.source = text;
        // length is set to the region's end, so scan and charAt stop there even when the text goes
        // on.
        this.length = end;
        this.pos = offset;
        // The state the previous region ended in is resumed, so a token left open there continues
        // here.
        this.state = prevState.getState();
        this.highlighting = true;
        // Characters at the start of the region whose flag has bit 0x200 set are stepped over
        // before scanning.
        while (this.pos < end && (flags[this.pos] & 0x200) != 0) {
            this.pos++;
        }
        // firstChanged is the first position whose style really changed, -1 while none has; done
        // is the end of what has been styled so far.
        int firstChanged = -1;
        int done = this.pos;
        // True when the region begins inside a token carried over from before; that first token
        // then gets no start mark.
        boolean startInState = inOpenToken();
        EvalContext2 token = new EvalContext2();
        int id;
        while ((id = scan(token)) != END) {
            // The gap from done up to the token gets style 0 and the token gets styleOf(id);
            // token.end is inclusive, hence the + 1.
            firstChanged = restyle(flags, done, token.start, 0, firstChanged);
            firstChanged = restyle(flags, token.start, token.end + 1, styleOf(id), firstChanged);
            done = token.end + 1;
            // Bit 0x80 goes on a token's last character only when the scan left no open state.
            if (!inOpenToken()) {
                flags[token.end] |= 0x80;
            }
            // Every token gets bit 0x40 on its first character except a first token that continues
            // an open state.
            if (startInState) {
                startInState = false;
            } else {
                flags[token.start] |= 0x40;
            }
        }
        // Whatever follows the last token, up to the region's end, is set back to style 0.
        firstChanged = restyle(flags, done, end, 0, firstChanged);
        this.source = null;
        if (errorCallback != null) {
            // The callback gets the first changed position, or -1 when no style changed.
            errorCallback.report(firstChanged);
        }
        // The caller passes this final state as prevState of the next region.
        return IndentInfo.of(this.state);
    }

    /**
     * Characters with bit 0x100 or 0x200 set are left alone. Any other keeps its high byte and
     * gets the style as its low byte, which also clears bits 0x40 and 0x80; only a change in the
     * low six bits counts as changed. Example: flag 0x0485 restyled to 3 becomes 0x0403 and, with
     * firstChanged -1, records that position.
     */
    private static int restyle(char[] flags, int from, int to, int style, int firstChanged) {
        for (int i = from; i < to; i++) {
            char flag = flags[i];
            if ((flag & 0x300) != 0) {
                continue;
            }
            flags[i] = (char) (flag & 0xff00 | style);
            if (firstChanged < 0 && (flag & 0x3f) != style) {
                firstChanged = i;
            }
        }
        return firstChanged;
    }

    @Override
    public void reset(FormModel options, char[] text, int end, String name, CheckMode checkMode) {
        this.source = text;
        this.length = end;
        this.pos = 0;
        this.line = 1;
        this.state = 0;
        this.highlighting = false;
        this.mode = checkMode;
        this.sourceName = name;
        this.result = null;
        this.status = 0;
    }

    @Override
    public void resetFrom(Object options, char[] text, int end, String name) {
        // The options are cast to FormModel, so another type throws ClassCastException, and the
        // mode is always CheckMode.CSD.
        reset((FormModel) options, text, end, name, CheckMode.CSD);
    }

    @Override
    public int nextToken(EvalContext2 token) {
        int id = scan(token);
        if (id == END) {
            // At the end the token's start and end are both set to pos, so callers still get a
            // defined position.
            token.start = token.end = this.pos;
        }
        return id;
    }

    @Override
    public long nextTokenKey(EvalContext2 token) {
        int id = nextToken(token);
        // The id is shifted into the top 16 bits and OR'ed with a hash of the token's end - start
        // + 1 characters; END gives only the shifted id, which is 0.
        long key = (long) id << 48;
        return id == END ? key : key | TextRangeHash.hash(this.source, token.start, token.end - token.start + 1);
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public String getResult() {
        return this.result;
    }

    @Override
    public void reportError(String message, int start, int end) {
        reportErrorAt(message, start, end, true);
    }

    @Override
    public void reportErrorAt(String message, int start, int end, boolean atOrBefore) {
        // Only the first error is formatted, and none while highlighting; end is inclusive, hence
        // end - start + 1 as the length.
        if (this.result == null && !this.highlighting) {
            EnumSet<DiagnosticFlag> flags = EnumSet.noneOf(DiagnosticFlag.class);
            if (atOrBefore) {
                flags.add(DiagnosticFlag.AT_OR_BEFORE);
            }
            this.result = Diagnostics.format(this.sourceName, message, this.source, this.length, start,
                    end - start + 1, flags);
        }
        this.status = 2;
    }

    @Override
    public void reportErrorSpan(String message, EvalContext2 token) {
        // Without a token the plain message is stored with no position, and this branch stores it
        // even while highlighting.
        if (token == null) {
            if (this.result == null) {
                this.result = message;
            }
            this.status = 2;
        } else {
            reportErrorAt(message, token.start, token.end, true);
        }
    }

    /** The character at a position, or -1 past the end. */
    int charAt(int index) {
        // Returning -1 lets a scanner test for the end without comparing pos to length itself.
        return index < this.length ? this.source[index] : -1;
    }

    /** Skips white space, counting lines. */
    void skipBlanks() {
        while (this.pos < this.length && Character.isWhitespace(this.source[this.pos])) {
            // Only '\n' advances the line count, so a lone '\r' does not.
            if (this.source[this.pos] == '\n') {
                this.line++;
            }
            this.pos++;
        }
    }
}
