package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * One instance holds the whole scanning state in fields, so it can lex only one buffer at a time;
 * parseQualifiedName makes a fresh instance for that reason.
 */
public class JavaLexer implements Tokenizer, TokenSource {

    private static final int DEFAULT_STATE = 1;
    private static final int ALT_STATE = 2;

    /**
     * Zero after reset; every report method sets it to ALT_STATE, including calls that leave an
     * earlier message in place.
     */
    private int status;
    /**
     * Holds the text of the last identifier or keyword; nextToken doubles its size when a long
     * identifier fills it, so it never shrinks between calls.
     */
    private char[] tokenBuffer = new char[100];
    private int tokenLength;
    /**
     * When true, keywords come back as 342, operators as 344, and comments and text blocks left
     * open at the end of the input are flagged through inBlockComment and inTextBlock instead of
     * being reported as errors.
     */
    private boolean strictMode;
    private char[] source;
    /**
     * Scanning stops at this index, which is not always source.length: markTokens passes its own
     * length and parseQualifiedName passes its offset.
     */
    private int sourceLength;
    /**
     * These two carry an open block comment or text block from one markTokens run to the next;
     * reset leaves both unchanged, so only markTokens or a scan that ends inside such a construct
     * sets them.
     */
    private boolean inBlockComment;
    private boolean inTextBlock;
    private String sourceName;
    private String result;
    /**
     * Index of the next raw char to read; it can run ahead of peek by several chars after a
     * unicode escape is decoded.
     */
    private int cursor;
    /**
     * current is the char just consumed and peek the one after it; -1 in either means end of input
     * or a broken unicode escape.
     */
    private int current;
    private int peek;
    /**
     * currentPos is where peek starts in the raw buffer and previousPos where current started, so
     * currentPos - 1 is the last raw index of the token so far.
     */
    private int currentPos;
    /**
     * Counts line feeds as they are read into peek, so it runs one character ahead of current;
     * nextToken copies it before its first advance so the token gets the line it starts on.
     */
    private int line;
    private int previousPos;
    private int backslashRun;
    private CheckMode mode;
    /**
     * These three are set from options 55, 56 and 57 by reset and markTokens; allowVar and
     * allowYield turn on the two restricted keywords, and allowArrow turns on the "->" and "::"
     * tokens.
     */
    private boolean allowVar;
    private boolean allowYield;
    private boolean allowArrow;
    /**
     * Adds SINGLE_LINE to every diagnostic formatted while set; reset clears it.
     */
    private boolean singleLine;
    private boolean useAltText;
    /**
     * Used only in the INFO modes, where it counts open braces so that nested tokens can be
     * dropped.
     */
    private int braceDepth;

    /**
     * Indexed by char code below 256; the default branch of nextToken returns the char itself as
     * the token for any kind other than NONE, or 344 for OPERATOR in strict mode.
     */
    private static final CharKind[] CHAR_CLASSES;
    /**
     * Slots are chosen by the hash in nextToken; each slot holds at most one entry and there is no
     * probing, so a word landing in an empty slot or one holding another word stays an identifier.
     */
    private static final KeywordEntry[] KEYWORDS;
    /**
     * Indexed by token code, so the size 345 covers codes 0 to 344; nextTokenKey mixes in a hash
     * of the token text only for the marked codes.
     */
    private static final boolean[] TOKEN_HAS_VALUE = new boolean[345];
    /**
     * Kept out of KEYWORDS so they only become keywords when the matching option is on; nextToken
     * tests them at slots 53 and 15 only.
     */
    private static final KeywordEntry RESTRICTED_KEYWORD_A;
    private static final KeywordEntry RESTRICTED_KEYWORD_B;
    /**
     * Only words of 2 to 12 characters are looked up, which also guarantees tokenBuffer[1] exists
     * for the hash.
     */
    private static final int MIN_KEYWORD_LENGTH = 2;
    private static final int MAX_KEYWORD_LENGTH = 12;
    private static final int NO_VALUE = -1;
    private static List<KeywordEntry> KEYWORD_LIST;
    /**
     * Indexed by the char after a backslash, below 256; checked only in EVAL mode.
     */
    private static final boolean[] VALID_ESCAPES;
    private static final boolean[] VALID_TEXT_BLOCK_ESCAPES;

    /**
     * Holds the texts used below as keyword spellings and, in nextToken and advance, as diagnostic
     * messages; the block fills it in order before anything else uses it.
     */
    private static final String[] STRINGS;
    static {
        String[] strs = new String[70];
        int idx = 0;
        String data = "";
        int len = data.length();
        int remaining = 24;
        int pos = -1;
        decode:
        while (true) {
            int state = 108;
            pos++;
            String chunk = data.substring(pos, pos + remaining);
            int prevState = -1;
            while (true) {
                String decoded = buildEntry(state, toXorChars(chunk));
                switch (prevState) {
                    case 0:
                        strs[idx++] = decoded;
                        if ((pos += remaining) < len) {
                            remaining = data.charAt(pos);
                            break;
                        }
                        break decode;
                    default:
                        strs[idx++] = decoded;
                        if ((pos += remaining) < len) {
                            remaining = data.charAt(pos);
                            continue decode;
                        }
                        data = "";
                        len = data.length();
                        remaining = 6;
                        pos = -1;
                        break;
                }
                state = 52;
                pos++;
                chunk = data.substring(pos, pos + remaining);
                prevState = 0;
            }
        }
        STRINGS = strs;

        // One entry per char code from 0 to 255, read only behind a check that the code fits in a
        // byte.
        CHAR_CLASSES = new CharKind[]{
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER,
            CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.OPERATOR, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE,
            CharKind.DELIMITER, CharKind.OPERATOR, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,
            CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE
        };

        // Slot i holds the word whose hash in nextToken is i; two slots, 1 and 112, map different
        // words to the same code 310.
        KEYWORDS = new KeywordEntry[128];
        KEYWORDS[0] = new KeywordEntry(strs[7], 287);
        KEYWORDS[1] = new KeywordEntry(strs[17], 310);
        KEYWORDS[2] = new KeywordEntry(strs[11], 271);
        KEYWORDS[3] = null;
        KEYWORDS[4] = new KeywordEntry(strs[59], 284);
        KEYWORDS[5] = null;
        KEYWORDS[6] = null;
        KEYWORDS[7] = new KeywordEntry(strs[34], 272);
        KEYWORDS[8] = null;
        KEYWORDS[9] = new KeywordEntry(strs[46], 290);
        KEYWORDS[10] = null;
        KEYWORDS[11] = null;
        KEYWORDS[12] = new KeywordEntry(strs[15], 293);
        KEYWORDS[13] = null;
        KEYWORDS[14] = new KeywordEntry(strs[33], 292);
        KEYWORDS[15] = null;
        KEYWORDS[16] = null;
        KEYWORDS[17] = null;
        KEYWORDS[18] = null;
        KEYWORDS[19] = new KeywordEntry(strs[63], 303);
        KEYWORDS[20] = null;
        KEYWORDS[21] = new KeywordEntry(strs[68], 282);
        KEYWORDS[22] = null;
        KEYWORDS[23] = new KeywordEntry(strs[47], 291);
        KEYWORDS[24] = null;
        KEYWORDS[25] = null;
        KEYWORDS[26] = null;
        KEYWORDS[27] = null;
        KEYWORDS[28] = null;
        KEYWORDS[29] = new KeywordEntry(strs[4], 263);
        KEYWORDS[30] = null;
        KEYWORDS[31] = null;
        KEYWORDS[32] = null;
        KEYWORDS[33] = new KeywordEntry(strs[24], 275);
        KEYWORDS[34] = new KeywordEntry(strs[37], 305);
        KEYWORDS[35] = null;
        KEYWORDS[36] = new KeywordEntry(strs[1], 264);
        KEYWORDS[37] = new KeywordEntry(strs[9], 299);
        KEYWORDS[38] = null;
        KEYWORDS[39] = null;
        KEYWORDS[40] = null;
        KEYWORDS[41] = null;
        KEYWORDS[42] = null;
        KEYWORDS[43] = new KeywordEntry(strs[28], 278);
        KEYWORDS[44] = new KeywordEntry(strs[25], 307);
        KEYWORDS[45] = new KeywordEntry(strs[8], 277);
        KEYWORDS[46] = new KeywordEntry(strs[6], 285);
        KEYWORDS[47] = new KeywordEntry(strs[41], 276);
        KEYWORDS[48] = new KeywordEntry(strs[39], 294);
        KEYWORDS[49] = new KeywordEntry(strs[54], 281);
        KEYWORDS[50] = null;
        KEYWORDS[51] = null;
        KEYWORDS[52] = null;
        KEYWORDS[53] = new KeywordEntry(strs[27], 283);
        KEYWORDS[54] = null;
        KEYWORDS[55] = null;
        KEYWORDS[56] = null;
        KEYWORDS[57] = new KeywordEntry(strs[19], 265);
        KEYWORDS[58] = null;
        KEYWORDS[59] = null;
        KEYWORDS[60] = null;
        KEYWORDS[61] = null;
        KEYWORDS[62] = new KeywordEntry(strs[16], 306);
        KEYWORDS[63] = null;
        KEYWORDS[64] = null;
        KEYWORDS[65] = null;
        KEYWORDS[66] = new KeywordEntry(strs[64], 313);
        KEYWORDS[67] = null;
        KEYWORDS[68] = null;
        KEYWORDS[69] = new KeywordEntry(strs[40], 289);
        KEYWORDS[70] = null;
        KEYWORDS[71] = null;
        KEYWORDS[72] = new KeywordEntry(strs[30], 300);
        KEYWORDS[73] = new KeywordEntry(strs[23], 261);
        KEYWORDS[74] = null;
        KEYWORDS[75] = new KeywordEntry(strs[12], 260);
        KEYWORDS[76] = new KeywordEntry(strs[35], 274);
        KEYWORDS[77] = null;
        KEYWORDS[78] = null;
        KEYWORDS[79] = new KeywordEntry(strs[61], 301);
        KEYWORDS[80] = new KeywordEntry(strs[2], 266);
        KEYWORDS[81] = new KeywordEntry(strs[48], 279);
        KEYWORDS[82] = null;
        KEYWORDS[83] = null;
        KEYWORDS[84] = null;
        KEYWORDS[85] = null;
        KEYWORDS[86] = new KeywordEntry(strs[38], 302);
        KEYWORDS[87] = null;
        KEYWORDS[88] = null;
        KEYWORDS[89] = null;
        KEYWORDS[90] = null;
        KEYWORDS[91] = null;
        KEYWORDS[92] = new KeywordEntry(strs[3], 267);
        KEYWORDS[93] = new KeywordEntry(strs[67], 280);
        KEYWORDS[94] = new KeywordEntry(strs[21], 262);
        KEYWORDS[95] = null;
        KEYWORDS[96] = null;
        KEYWORDS[97] = new KeywordEntry(strs[29], 269);
        KEYWORDS[98] = null;
        KEYWORDS[99] = null;
        KEYWORDS[100] = new KeywordEntry(strs[32], 297);
        KEYWORDS[101] = null;
        KEYWORDS[102] = new KeywordEntry(strs[14], 270);
        KEYWORDS[103] = new KeywordEntry(strs[62], 295);
        KEYWORDS[104] = null;
        KEYWORDS[105] = new KeywordEntry(strs[53], 304);
        KEYWORDS[106] = null;
        KEYWORDS[107] = null;
        KEYWORDS[108] = new KeywordEntry(strs[44], 286);
        KEYWORDS[109] = null;
        KEYWORDS[110] = null;
        KEYWORDS[111] = null;
        KEYWORDS[112] = new KeywordEntry(strs[58], 310);
        KEYWORDS[113] = new KeywordEntry(strs[13], 268);
        KEYWORDS[114] = null;
        KEYWORDS[115] = new KeywordEntry(strs[69], 298);
        KEYWORDS[116] = null;
        KEYWORDS[117] = new KeywordEntry(strs[66], 296);
        KEYWORDS[118] = null;
        KEYWORDS[119] = null;
        KEYWORDS[120] = null;
        KEYWORDS[121] = null;
        KEYWORDS[122] = null;
        KEYWORDS[123] = new KeywordEntry(strs[20], 288);
        KEYWORDS[124] = null;
        KEYWORDS[125] = null;
        KEYWORDS[126] = null;
        KEYWORDS[127] = new KeywordEntry(strs[18], 258);

        // These codes are the ones nextToken gives identifiers, strings, comments, numeric
        // literals and non-strict char literals.
        TOKEN_HAS_VALUE[308] = true;
        TOKEN_HAS_VALUE[312] = true;
        TOKEN_HAS_VALUE[343] = true;
        TOKEN_HAS_VALUE[309] = true;
        TOKEN_HAS_VALUE[311] = true;

        RESTRICTED_KEYWORD_A = new KeywordEntry(strs[42], 259);
        RESTRICTED_KEYWORD_B = new KeywordEntry(strs[60], 273);

        // Both tables cover char codes 0 to 255; nextToken checks the range before indexing, so
        // larger escape chars are never rejected here.
        VALID_ESCAPES = new boolean[256];
        VALID_TEXT_BLOCK_ESCAPES = new boolean[256];

        // Marks b, t, n, f, r, double quote, single quote, backslash, s and the octal digits 0 to
        // 7 as allowed after a backslash.
        VALID_ESCAPES[98] = true;
        VALID_ESCAPES[116] = true;
        VALID_ESCAPES[110] = true;
        VALID_ESCAPES[102] = true;
        VALID_ESCAPES[114] = true;
        VALID_ESCAPES[34] = true;
        VALID_ESCAPES[39] = true;
        VALID_ESCAPES[92] = true;
        VALID_ESCAPES[115] = true;
        VALID_ESCAPES[48] = true;
        VALID_ESCAPES[49] = true;
        VALID_ESCAPES[50] = true;
        VALID_ESCAPES[51] = true;
        VALID_ESCAPES[52] = true;
        VALID_ESCAPES[53] = true;
        VALID_ESCAPES[54] = true;
        VALID_ESCAPES[55] = true;

        // Text blocks accept everything a normal string does plus a backslash followed directly by
        // a line feed or carriage return.
        System.arraycopy(VALID_ESCAPES, 0, VALID_TEXT_BLOCK_ESCAPES, 0, VALID_ESCAPES.length);
        VALID_TEXT_BLOCK_ESCAPES[10] = true;
        VALID_TEXT_BLOCK_ESCAPES[13] = true;
    }

    public static String decodeUnicodeEscapes(char[] chars, int offset, int end) {
        char[] out = new char[end - offset + 1];
        int outIdx = 0;
        int backslashCount = 0;
        int idx = offset;
        while (idx <= end) {
            if (chars[idx] != 92) {
                backslashCount = 0;
                out[outIdx++] = chars[idx];
            } else {
                backslashCount++;
                // Odd parity means this backslash is not itself escaped by the one before it.
                if ((backslashCount & 1) != 0 && idx + 1 <= end && chars[idx + 1] == 117) {
                    int value = 0;
                    backslashCount = 0;
                    idx++;
                    while (idx <= end && chars[idx] == 117) {
                        idx++;
                    }
                    // Reads at most four hex digits and stops early at the first char that is not
                    // one, keeping the value built so far.
                    for (int digits = 0; digits < 4 && idx <= end; digits++) {
                        byte d = FileNameUtils.hexDigitValue(chars[idx++]);
                        if (d < 0) {
                            break;
                        }
                        value = (char)(value << 4) + d;
                    }
                    // Steps back one because the shared idx++ at the bottom of the loop moves
                    // forward again.
                    idx--;
                    out[outIdx++] = (char)value;
                } else {
                    out[outIdx++] = 92;
                }
            }
            idx++;
        }
        return new String(out, 0, outIdx);
    }

    /**
     * Scans a throwaway lexer in CSD mode until it meets token 289, end of input or an error
     * token, then collects identifiers joined by dots, such as a.b.c, stopping at the first token
     * that breaks the identifier-dot pattern. The offset argument is passed as the scan length, so
     * the search covers chars[0] up to offset. Returns null if 289 never appears or the name part
     * ends on an error token.
     */
    public static String parseQualifiedName(char[] chars, int offset) {
        JavaLexer parser = new JavaLexer();
        parser.reset(null, chars, offset, "", CheckMode.CSD);
        EvalContext2 token = new EvalContext2();
        int tok;
        do {
            tok = parser.nextToken(token);
        } while (tok != 0 && tok != 289 && tok != 341);
        if (tok != 289) {
            // Called on each exit so the temporary lexer drops its reference to the caller's
            // buffer.
            parser.takeResult();
            return null;
        }
        StringBuilder sb = new StringBuilder();
        while (true) {
            tok = parser.nextToken(token);
            if (tok != 308) {
                break;
            }
            // token.end is inclusive, so the length is end - start + 1.
            sb.append(new String(chars, token.start, token.end - token.start + 1));
            tok = parser.nextToken(token);
            if (tok != 46) {
                break;
            }
            sb.append('.');
        }
        parser.takeResult();
        // A name that stops on anything other than 341, such as a semicolon, is returned as
        // collected so far, possibly empty.
        return (tok == 341) ? null : sb.toString();
    }

    @Override
    public IndentInfo markTokens(FormModel options, char[] source, char[] flags, int offset, int length, IndentInfo prevState, IndentInfo nextState, ErrorCallback errorCallback) {
        this.mode = CheckMode.CSD;
        this.strictMode = true;

        this.allowVar   = options.isOptionEnabled(55);
        this.allowYield = options.isOptionEnabled(56);
        this.allowArrow = options.isOptionEnabled(57);

        // Copies are kept so the first token can be told apart as the continuation of a construct
        // begun in earlier text.
        this.inBlockComment = (prevState.getState() & 1) != 0;
        this.inTextBlock = (prevState.getState() & 2) != 0;
        boolean startInBlockComment = this.inBlockComment;
        boolean startInTextBlock = this.inTextBlock;

        this.source = source;
        this.sourceLength = length;
        // line is not reset here, so it keeps counting from whatever the lexer held before.
        this.braceDepth = 0;
        this.backslashRun = 0;
        this.cursor = offset;

        // Skip leading positions whose flag has bit 0x200 set
        while (this.cursor < this.sourceLength) {
            if ((flags[this.cursor] & 0x200) == 0) {
                break;
            }
            this.cursor++;
        }

        // Inline advance() logic
        this.current = this.peek;
        this.previousPos = this.currentPos;
        this.currentPos = this.cursor;
        if (this.cursor >= this.sourceLength) {
            this.peek = -1;
        } else {
            this.peek = source[this.cursor++];
            if (this.peek == 10) {
                this.line++;
            }
            if (this.peek != 92) {
                this.backslashRun = 0;
            } else {
                this.backslashRun++;
                if (this.backslashRun % 2 != 0) {
                    if (this.cursor < this.sourceLength && source[this.cursor] == 117) {
                        this.backslashRun = 0;
                        while (this.cursor < this.sourceLength && source[this.cursor] == 117) {
                            this.cursor++;
                        }
                        this.peek = 0;
                        for (int hi = 0; hi < 4; hi++) {
                            if (this.cursor >= this.sourceLength) {
                                this.reportErrorAlt(STRINGS[65], STRINGS[56], this.cursor, this.cursor, false);
                                this.peek = -1;
                                break;
                            }
                            byte digit = FileNameUtils.hexDigitValue(source[this.cursor++]);
                            if (digit < 0) {
                                this.reportErrorAlt(STRINGS[10], STRINGS[52], this.cursor - 1, this.cursor - 1, false);
                                this.peek = -1;
                                break;
                            }
                            this.peek = (char)(this.peek << 4);
                            this.peek = (char)(this.peek + digit);
                        }
                    }
                }
            }
        }

        int firstChangedPos = -1;
        // Marks where the last written token ended, so the gap before the next token and the tail
        // after the last one can be cleared to type 0.
        int consumedTo = this.currentPos;
        EvalContext2 token = new EvalContext2();

        int tok;
        while ((tok = nextToken(token)) != 0) {
            // Clear the low flag bits of the gap before the token
            for (int i = consumedTo; i < token.start; i++) {
                char flag = flags[i];
                if ((flag & 0x200) != 0 || (flag & 0x100) != 0) {
                    continue;
                }
                flags[i] = (char)(flag & 0xff00);
                if (firstChangedPos >= 0) {
                    continue;
                }
                if ((flags[i] & 0x3f) == (flag & 0x3f)) {
                    continue;
                }
                firstChangedPos = i;
            }

            // Classify token and get type value
            int typeVal = 0;
            // Tokens not listed, such as operators in non-strict output or 341, get type 0; in
            // strict mode keywords are 342 and operators 344.
            switch (tok) {
                case 312:
                    typeVal = 1;
                    break;
                case 342:
                    typeVal = 2;
                    break;
                case 343:
                    typeVal = 3;
                    break;
                case 309:
                    typeVal = 4;
                    break;
                case 344:
                    typeVal = 5;
                    break;
                case 308:
                    typeVal = 6;
                    break;
                case 91:
                case 93:
                    typeVal = 15;
                    break;
                case 40:
                case 41:
                    typeVal = 14;
                    break;
                case 123:
                case 125:
                    typeVal = 13;
                    break;
            }

            // Write loop: from token.start to token.end inclusive
            int i = token.start;
            while (i <= token.end) {
                char flag = flags[i];
                if ((flag & 0x200) != 0 || (flag & 0x100) != 0) {
                    i++;
                    continue;
                }
                flags[i] = (char)(flag & 0xff00);
                flags[i] = (char)(flags[i] | typeVal);
                if (firstChangedPos < 0 && (flags[i] & 0x3f) != (flag & 0x3f)) {
                    firstChangedPos = i;
                }
                i++;
            }
            // Equals token.end + 1, since the loop leaves i one past the token.
            consumedTo = i;

            // Set multi-line begin/end flags based on inBlockComment / inTextBlock
            if (!this.inBlockComment && !this.inTextBlock) {
                flags[token.end] |= 0x80;
                if (startInBlockComment || startInTextBlock) {
                    startInBlockComment = false;
                    startInTextBlock = false;
                } else {
                    flags[token.start] |= 0x40;
                }
            } else if (startInBlockComment || startInTextBlock) {
                startInBlockComment = false;
                startInTextBlock = false;
            } else {
                flags[token.start] |= 0x40;
            }
        }

        // Clear the low flag bits of the rest up to length
        for (int i = consumedTo; i < length; i++) {
            char flag = flags[i];
            if ((flag & 0x200) != 0 || (flag & 0x100) != 0) {
                continue;
            }
            flags[i] = (char)(flag & 0xff00);
            if (firstChangedPos >= 0) {
                continue;
            }
            if ((flags[i] & 0x3f) == (flag & 0x3f)) {
                continue;
            }
            firstChangedPos = i;
        }

        // Drops the buffer reference since the caller owns flags and source after this returns.
        this.source = null;
        if (errorCallback != null) {
            errorCallback.report(firstChangedPos);
        }

        // A block comment wins if both states were somehow set.
        return IndentInfo.of(
            this.inBlockComment ? 1 : (this.inTextBlock ? 2 : 0));
    }

    /**
     * Returns the first stored diagnostic and clears it, so a second call gives null until a new
     * error is reported.
     */
    public String takeResult() {
        this.source = null;
        String r = this.result;
        this.result = null;
        return r;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public String getResult() {
        return this.result;
    }

    /**
     * Valid after nextToken returned an identifier or keyword; other tokens leave the previous
     * text in place.
     */
    public String getTokenText() {
        return new String(this.tokenBuffer, 0, this.tokenLength);
    }

    public int toLineColumn(int pos) {
        return Diagnostics.lineOf(pos, this.source, this.sourceLength);
    }

    @Override
    public void reset(FormModel options, char[] source, int length, String sourceName, CheckMode mode) {
        this.result = null;
        this.status = 0;
        this.sourceName = sourceName;
        this.strictMode = false;
        this.sourceLength = length;
        this.cursor = 0;
        this.line = 0;
        this.backslashRun = 0;
        this.mode = mode;

        if (options == null) {
            this.allowVar   = false;
            this.allowYield = false;
            this.allowArrow = false;
        } else {
            this.allowVar   = options.isOptionEnabled(55);
            this.allowYield = options.isOptionEnabled(56);
            this.allowArrow = options.isOptionEnabled(57);
        }

        this.source = source;
        this.tokenLength = 0;
        this.singleLine = false;
        this.braceDepth = 0;

        // Inline advance() logic
        this.current = this.peek;
        this.previousPos = this.currentPos;
        this.currentPos = this.cursor;
        if (this.cursor >= this.sourceLength) {
            this.peek = -1;
        } else {
            this.peek = source[this.cursor++];
            if (this.peek == 10) {
                this.line++;
            }
            if (this.peek != 92) {
                this.backslashRun = 0;
            } else {
                this.backslashRun++;
                if (this.backslashRun % 2 != 0) {
                    if (this.cursor < this.sourceLength && source[this.cursor] == 117) {
                        this.backslashRun = 0;
                        while (this.cursor < this.sourceLength && source[this.cursor] == 117) {
                            this.cursor++;
                        }
                        this.peek = 0;
                        for (int hi = 0; hi < 4; hi++) {
                            if (this.cursor >= this.sourceLength) {
                                this.reportErrorAlt(STRINGS[65], STRINGS[56], this.cursor, this.cursor, false);
                                this.peek = -1;
                                break;
                            }
                            byte digit = FileNameUtils.hexDigitValue(source[this.cursor++]);
                            if (digit < 0) {
                                this.reportErrorAlt(STRINGS[10], STRINGS[52], this.cursor - 1, this.cursor - 1, false);
                                this.peek = -1;
                                break;
                            }
                            this.peek = (char)(this.peek << 4);
                            this.peek = (char)(this.peek + digit);
                        }
                    }
                }
            }
        }
    }

    public boolean isInBlockComment() {
        return this.inBlockComment;
    }

    public boolean isInTextBlock() {
        return this.inTextBlock;
    }

    @Override
    public int nextToken(EvalContext2 token) {
        int tok = -1;
        int start = 0;
        int tokenLine = 0;

        while (tok == -1) {
            start = this.currentPos;
            tokenLine = this.line;

            // A text block left open by an earlier call is continued here before any char is
            // consumed; the token returned is 312 even if the closing quotes are still missing.
            if (this.strictMode && this.inTextBlock) {
                if (this.peek == -1) {
                    tok = 0;
                } else {
                    tok = 312;
                    skipTextBlock();
                    // skipTextBlock stops with peek on the third closing quote, or at end of
                    // input, in which case the block stays open for the next call.
                    if (this.current != -1) {
                        if (this.peek == 34) {
                            this.inTextBlock = false;
                        }

                        advance();
                    }
                }
                break;
            }

            advance();
            if (this.current == -1) {
                tok = 0;
                break;
            }
            if (this.strictMode && this.inBlockComment) {
                tok = 343;

                while (this.current != -1) {
                    if (this.current == '*' && this.peek == '/') {
                        this.inBlockComment = false;
                        advance();
                        break;
                    }

                    advance();
                }
                break;
            } else {
                int cp = this.current;
                // A high surrogate is combined with the lookahead so identifier tests see the full
                // code point.
                if (this.current >= 0xD800 && this.current <= 0xDBFF) {
                    cp = Character.toCodePoint((char) this.current, (char) this.peek);
                }

                if (Character.isJavaIdentifierStart(cp)) {
                    tok = 308;
                    int i = 0;
                    // For a surrogate pair both halves are stored and the low half becomes
                    // current.
                    this.tokenBuffer[i++] = (char) this.current;
                    if (this.current != cp) {
                        advance();
                        this.tokenBuffer[i++] = (char) this.current;
                    }

                    while (this.peek != -1) {
                        int cp2 = this.peek;
                        if (this.peek >= 0xD800 && this.peek <= 0xDBFF) {
                            advance();
                            cp2 = Character.toCodePoint((char) this.current, (char) this.peek);
                        }

                        if (!Character.isJavaIdentifierPart(cp2)) {
                            break;
                        }

                        // Grows before writing because up to two chars can be stored per step.
                        if (i + 1 >= this.tokenBuffer.length) {
                            char[] newBuf = new char[this.tokenBuffer.length * 2];
                            System.arraycopy(this.tokenBuffer, 0, newBuf, 0, this.tokenBuffer.length);
                            this.tokenBuffer = newBuf;
                        }

                        // A different peek and cp2 means advance above already moved the high
                        // surrogate into current, so it is written before the low half.
                        if (this.peek != cp2) {
                            this.tokenBuffer[i++] = (char) this.current;
                        }
                        this.tokenBuffer[i++] = (char) this.peek;
                        advance();
                    }

                    this.tokenLength = i;
                    if (i >= MIN_KEYWORD_LENGTH && i <= MAX_KEYWORD_LENGTH) {
                        // The & binds after the additions, so the whole sum is masked to 0..127.
                        // For the word ab: 97*31 + 2*7 + (98 << 2) = 3413, and 3413 & 127 = 85;
                        // slot 85 is null, so ab stays 308.
                        int hashIndex = this.tokenBuffer[0] * 31 + i * 7 + (this.tokenBuffer[1] << 2) & 127;
                        if (KEYWORDS[hashIndex] != null && KEYWORDS[hashIndex].matches(this.tokenBuffer, i)) {
                            tok = KEYWORDS[hashIndex].getTokenType();
                        }
                        if (tok == 308) {
                            if (hashIndex == 15 && this.allowYield && RESTRICTED_KEYWORD_B.matches(this.tokenBuffer, i)) {
                                tok = RESTRICTED_KEYWORD_B.getTokenType();
                            } else if (hashIndex == 53 && this.allowVar && RESTRICTED_KEYWORD_A.matches(this.tokenBuffer, i)) {
                                tok = RESTRICTED_KEYWORD_A.getTokenType();
                            }
                        }
                        if (this.strictMode && tok != 308) {
                            tok = 342;
                        }

                        // Only in CSD mode, and not in strict mode, where tok is already 342: the
                        // word in code 272 followed by spaces or tabs and then if as a whole word
                        // becomes the single token 340.
                        if (tok == 272 && this.mode == CheckMode.CSD) {
                            // Look ahead for a following "if"
                            int savedCursor = this.cursor;
                            int savedCurrentPos = this.currentPos;
                            int savedPreviousPos = this.previousPos;
                            int savedPeek = this.peek;
                            while (this.peek == 32 || this.peek == 9) {
                                advance();
                            }
                            if (this.peek == 105) {
                                advance();
                                if (this.peek == 102) {
                                    advance();
                                    // The mask test rejects -1, so the combined token needs some
                                    // character after the if; at end of input the two words stay
                                    // separate.
                                    if ((this.peek & 0xffff) == this.peek && !Character.isJavaIdentifierPart((char) this.peek)) {
                                        tok = 340;
                                    }
                                }
                            }

                            // Undoes the lookahead so the following word is scanned again as its
                            // own token.
                            if (tok != 340) {
                                this.cursor = savedCursor;
                                this.currentPos = savedCurrentPos;
                                this.previousPos = savedPreviousPos;
                                this.peek = savedPeek;
                            }
                        }
                    }
                } else if (CharClass4.isDigit(this.current) || this.current == 46 && CharClass4.isDigit(this.peek)) {
                    // previousPos is where current, the first digit, begins.
                    int numStart = this.previousPos;
                    tok = 309;
                    // A leading 0 only takes this path before x, X, b, B or end of input; other
                    // digits after 0, as in 017, take the decimal path.
                    if (this.current == 48 && (this.peek == -1 || this.peek == 'x' || this.peek == 'X' || this.peek == 'b' || this.peek == 'B')) {
                        if (this.peek == 'x' || this.peek == 'X') {
                            advance();

                            // An underscore right after the prefix, as in 0x_1, is reported but
                            // scanning goes on.
                            if (this.peek == '_') reportErrorAt(STRINGS[51], this.currentPos, this.currentPos, false);
                            while (CharClass4.isHexDigit(this.peek) || this.peek == '_') {
                                advance();
                            }

                            boolean hasHexFrac = false;
                            if (this.peek == '.') {
                                hasHexFrac = true;
                                advance();

                                if (this.peek == '_') reportErrorAt(STRINGS[51], this.currentPos, this.currentPos, false);
                                while (CharClass4.isHexDigit(this.peek) || this.peek == '_') {
                                    advance();
                                }
                            }

                            if (this.peek == 'p' || this.peek == 'P') {
                                advance();

                                if (this.peek == '+' || this.peek == '-') {
                                    advance();
                                }

                                if (this.peek == '_') reportErrorAt(STRINGS[51], this.currentPos, this.currentPos, false);
                                while (CharClass4.isDigit(this.peek) || this.peek == '_') {
                                    advance();
                                }
                            } else if (hasHexFrac) {
                                reportErrorAt(STRINGS[5], numStart, this.currentPos - 1, false);
                            }

                            // current is the last char consumed, so a trailing underscore, as in
                            // 0xFF_, is reported.
                            if (this.current == '_')
                                reportErrorAt(STRINGS[51], this.previousPos, this.currentPos - 1, false);

                            if (this.peek == 'f' || this.peek == 'F' || this.peek == 'd' || this.peek == 'D') {
                                advance();
                            }
                        } else if (this.peek == 'b' || this.peek == 'B') {
                            advance();
                            if (this.peek == '_') reportErrorAt(STRINGS[51], this.currentPos, this.currentPos, false);
                            while (this.peek == '0' || this.peek == '1' || this.peek == '_') {
                                advance();
                            }

                            if (this.current == '_')
                                reportErrorAt(STRINGS[51], this.previousPos, this.currentPos - 1, false);
                        }

                        // The long suffix is also taken after a hex float, a binary number or a
                        // lone 0.
                        if (this.peek == 'l' || this.peek == 'L') {
                            advance();
                        }
                    } else {
                        // hasDot is already true when the literal began with a dot, so no second
                        // fraction is scanned.
                        boolean hasDot = this.current == '.';
                        while (CharClass4.isDigit(this.peek) || this.peek == '_') {
                            advance();
                        }

                        if (!hasDot) {
                            hasDot = this.peek == '.';
                            if (hasDot) {
                                advance();

                                if (this.peek == '_') reportErrorAt(STRINGS[45], this.currentPos, this.currentPos, false);
                                while (CharClass4.isDigit(this.peek) || this.peek == '_') {
                                    advance();
                                }
                            }
                        }

                        if (this.current == '_') reportErrorAt(STRINGS[51], this.previousPos, this.currentPos - 1, false);

                        if (this.peek == 'e' || this.peek == 'E') {
                            advance();
                            if (this.peek == '+' || this.peek == '-') {
                                advance();
                            }

                            if (this.peek == '_') reportErrorAt(STRINGS[51], this.currentPos, this.currentPos, false);

                            int digits = 0;
                            while (CharClass4.isDigit(this.peek) || this.peek == '_') {
                                advance();
                                ++digits;
                            }

                            // An exponent with no digits, as in 1e or 1e+, is reported over the
                            // whole literal.
                            if (digits == 0) reportErrorAt(STRINGS[43], numStart, this.currentPos, false);
                            if (this.current == '_')
                                reportErrorAt(STRINGS[51], this.previousPos, this.currentPos - 1, false);

                            if (this.peek == 'f' || this.peek == 'F' || this.peek == 'd' || this.peek == 'D') {
                                advance();
                            }
                        } else if (!hasDot && (this.peek == 'l' || this.peek == 'L') || this.peek == 'f' || this.peek == 'F' || this.peek == 'd' || this.peek == 'D') {
                            advance();
                        }
                    }
                } else {
                    switch (this.current) {
                        case -1:
                            tok = 0;
                            break;
                        // A line feed produces no token; in CPG mode its position is recorded as a
                        // line start.
                        case '\n':
                            if (this.mode == CheckMode.CPG) {
                                LineTracker.addLine(start);
                            }
                            break;
                        case '!':
                            // Two-character operators follow the same pattern: in strict mode the
                            // code stays 344 while the second char is still consumed, so strict
                            // output never splits a compound operator.
                            tok = this.strictMode ? 344 : 33;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 323;
                                advance();
                            }
                            break;
                        case '"':
                            tok = 312;

                            // Returns true when nothing was scanned between the quotes, which is
                            // how an opening of three quotes is recognized.
                            boolean emptyString = scanStringBody();

                            // An unterminated string is an error only outside strict mode; strict
                            // mode keeps 312 so the partial text is still marked as a string.
                            if (this.peek != '"') {
                                if (!this.strictMode) {
                                    tok = 341;
                                    reportErrorAt(STRINGS[26], start, start, false);
                                }
                                break;
                            }
                            advance();
                            // Two quotes followed by anything but a third form an empty string and
                            // end here.
                            if (this.peek != '"' || !emptyString) {
                                break;
                            }

                            advance();
                            // The opening of a text block must be followed by a line end; in
                            // strict mode end of input is also accepted.
                            if (this.peek != '\n' && this.peek != '\r' && (this.peek != -1 || !this.strictMode)) {
                                tok = 341;
                                reportErrorAt(STRINGS[55], this.currentPos, this.currentPos, false);
                                break;
                            }

                            advance();
                            if (this.current == '\r' && this.peek == '\n') {
                                advance();
                            }

                            skipTextBlock();

                            if (this.peek == '"') {
                                advance();
                            } else {
                                // Strict mode keeps 312 and marks the block open; non-strict EVAL
                                // returns 341 but also marks it open; other non-strict modes just
                                // return 341.
                                if (!this.strictMode) {
                                    tok = 341;
                                }
                                if (!this.strictMode && this.mode != CheckMode.EVAL) {
                                    break;
                                }

                                this.inTextBlock = true;
                            }
                            break;
                        case '%':
                            tok = this.strictMode ? 344 : 37;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 328;
                                advance();
                            }
                            break;
                        case '&':
                            tok = this.strictMode ? 344 : 38;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 334;
                                advance();
                            } else if (this.peek == '&') {
                                if (!this.strictMode)
                                    tok = 324;
                                advance();
                            }
                            break;
                        case '\'':
                            // The plain case is one char other than quote, backslash or line end
                            // followed by a closing quote; strict mode gives 312 for char
                            // literals, non-strict 311.
                            if (this.peek != '\'' && this.peek != '\\' && this.peek != '\n' && this.peek != '\r') {
                                advance();
                                tok = this.strictMode ? 312 : 311;

                                if (this.peek != '\'') {
                                    tok = 341;
                                    reportErrorAt(STRINGS[57], start, start, false);
                                } else {
                                    advance();
                                }
                            } else {
                                if (this.peek == '\\') {
                                    advance();
                                    if (this.mode == CheckMode.EVAL && this.peek >= 0 && this.peek < 256 && !VALID_ESCAPES[this.peek]) {
                                        reportErrorAt(STRINGS[31], this.currentPos, this.currentPos + 1, false);
                                    }

                                    // Saves the char after the backslash, which decides whether an
                                    // octal escape is checked below.
                                    int backslashEnd = this.peek;
                                    if (this.peek != -1) {
                                        advance();
                                    }

                                    // Counts the escape char and every char up to the closing
                                    // quote or line end, and notes whether any of the later ones
                                    // is not 0 to 7.
                                    int digitCount = 1;
                                    boolean hasNonOctal = false;

                                    while (this.peek != -1 && this.peek != '\'' && this.peek != '\n' && this.peek != '\r') {
                                        ++digitCount;
                                        if (this.peek < 48 || this.peek > 55) {
                                            hasNonOctal = true;
                                        }

                                        advance();
                                    }

                                    if (this.peek == '\'') {
                                        tok = this.strictMode ? 312 : 311;
                                        advance();
                                    } else {
                                        tok = 341;
                                        reportErrorAt(STRINGS[36], start, start, false);
                                    }

                                    // In EVAL mode an octal escape may have up to three digits,
                                    // three only if the first is 0 to 3, so \377 passes and \477
                                    // or \12a fails; any other escape must be a single char, so
                                    // \nx fails.
                                    if (this.mode == CheckMode.EVAL) {
                                        if (backslashEnd >= 48 && backslashEnd <= 55) {
                                            if (hasNonOctal || digitCount > 3 || digitCount == 3 && backslashEnd > 51) {
                                                tok = 341;
                                                reportErrorAt(STRINGS[36], start, start, false);
                                            }
                                        } else if (digitCount > 1) {
                                            tok = 341;
                                            reportErrorAt(STRINGS[36], start, start, false);
                                        }
                                    }
                                } else {
                                    tok = 341;
                                    reportErrorAt(STRINGS[36], start, start, false);
                                }
                            }
                            break;
                        case '*':
                            tok = this.strictMode ? 344 : 42;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 326;
                                advance();
                            }
                            break;
                        case '+':
                            tok = this.strictMode ? 344 : 43;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 329;
                                advance();
                            } else if (this.peek == '+') {
                                if (!this.strictMode)
                                    tok = 315;
                                advance();
                            }
                            break;
                        case '-':
                            tok = this.strictMode ? 344 : 45;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 330;
                                advance();
                            } else if (this.peek == '-') {
                                if (!this.strictMode)
                                    tok = 316;
                                advance();
                            } else if (this.allowArrow && this.peek == '>') {
                                if (!this.strictMode)
                                    tok = 339;
                                advance();
                            }
                            break;
                        case '.':
                            // A single dot is returned as its own char code in both modes.
                            tok = this.current;
                            if (this.peek == '.') {
                                advance();
                                if (this.peek == '.') {
                                    tok = this.strictMode ? 344 : 337;
                                    advance();
                                } else {
                                    // Two dots without a third are reported but the token is still
                                    // the dot code.
                                    reportErrorAt(STRINGS[22], start, this.currentPos - 1, false);
                                }
                            }
                            break;
                        case '/':
                            if (this.peek == '*') {
                                // Block comment
                                if (this.strictMode || this.mode == CheckMode.COMP) {
                                    tok = 343;
                                }
                                advance();

                                boolean closedProperly = false;
                                boolean isFirstPeek = true;
                                while (this.peek != -1) {
                                    if (this.current == '*' && this.peek == '/' && !isFirstPeek) {
                                        closedProperly = true;
                                        break;
                                    }
                                    if (this.peek == '\n') {
                                        if (this.mode == CheckMode.CPG) {
                                            LineTracker.addLine(this.currentPos);
                                        }
                                        advance();
                                        // Skip leading whitespace on next line
                                        while (this.peek == 32 || this.peek == 9) {
                                            advance();
                                        }
                                        isFirstPeek = false;
                                    } else {
                                        advance();
                                        isFirstPeek = false;
                                    }
                                }

                                if (closedProperly) {
                                    if (this.mode == CheckMode.CPG) {
                                        LineTracker.recordComment(start, this.currentPos);
                                    }
                                    // The loop stops with peek on the closing slash; this consumes
                                    // it.
                                    advance();
                                } else if (this.mode == CheckMode.EVAL) {
                                    this.inBlockComment = true;
                                    tok = 341;
                                } else if (!this.strictMode) {
                                    tok = 341;
                                    reportErrorAt(STRINGS[49], start, start, false);
                                } else {
                                    this.inBlockComment = true;
                                    // tok stays as 343
                                }
                            } else if (this.peek == '/') {
                                // Line comment
                                if (this.strictMode || this.mode == CheckMode.COMP) {
                                    tok = 343;
                                }

                                // The line end itself is left for the next call.
                                while (this.peek != -1 && this.peek != '\n' && this.peek != '\r') {
                                    advance();
                                }

                                if (this.mode == CheckMode.CPG) {
                                    LineTracker.recordComment(start, this.currentPos - 1);
                                }
                            } else if (this.peek == '=') {
                                tok = this.strictMode ? 344 : 327;
                                advance();
                            } else {
                                tok = this.strictMode ? 344 : 47;
                            }
                            break;
                        case ':':
                            tok = this.strictMode ? 344 : 58;
                            if (this.allowArrow && this.peek == ':') {
                                if (!this.strictMode)
                                    tok = 338;
                                advance();
                            }
                            break;
                        case '<':
                            tok = this.strictMode ? 344 : 60;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 320;
                                advance();
                            } else if (this.peek == '<') {
                                if (!this.strictMode)
                                    tok = 317;
                                advance();

                                if (this.peek == '=') {
                                    if (!this.strictMode)
                                        tok = 331;
                                    advance();
                                }
                            }
                            break;
                        case '=':
                            tok = this.strictMode ? 344 : 61;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 322;
                                advance();
                            }
                            break;
                        case '>':
                            tok = this.strictMode ? 344 : 62;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 321;
                                advance();
                            } else if (this.peek == '>') {
                                if (!this.strictMode)
                                    tok = 318;
                                advance();

                                if (this.peek == '=') {
                                    if (!this.strictMode)
                                        tok = 332;
                                    advance();
                                } else if (this.peek == '>') {
                                    if (!this.strictMode)
                                        tok = 319;
                                    advance();

                                    if (this.peek == '=') {
                                        if (!this.strictMode)
                                            tok = 333;
                                        advance();
                                    }
                                }
                            }
                            break;
                        case '@':
                            tok = this.strictMode ? 344 : this.current;
                            break;
                        case '^':
                            tok = this.strictMode ? 344 : 94;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 335;
                                advance();
                            }
                            break;
                        case '|':
                            tok = this.strictMode ? 344 : 124;
                            if (this.peek == '=') {
                                if (!this.strictMode)
                                    tok = 336;
                                advance();
                            } else if (this.peek == '|') {
                                if (!this.strictMode)
                                    tok = 325;
                                advance();
                            }
                            break;
                        case '`':
                            // Backtick-quoted text is scanned only in strict, EVAL and INFO3
                            // modes; in other modes control falls through to the default branch.
                            if (this.strictMode || this.mode == CheckMode.EVAL || this.mode == CheckMode.INFO3) {
                                tok = (this.mode == CheckMode.EVAL || this.mode == CheckMode.INFO3) ? 314 : 308;

                                while (this.peek != -1 && this.peek != '`') {
                                    advance();
                                }

                                if (this.peek != '`') {
                                    tok = 341;
                                    reportErrorAt(STRINGS[50], start, start, false);
                                } else {
                                    advance();
                                }
                                break;
                            }
                        default:
                            // The byte-range test keeps the table index within 0..255 and rejects
                            // -1; chars whose kind is NONE leave tok at -1 and are skipped.
                            if ((this.current & 0xFF) == this.current && CHAR_CLASSES[this.current] != CharKind.NONE) {
                                tok = this.strictMode && (this.current & 0xFF) == this.current && CHAR_CLASSES[this.current] == CharKind.OPERATOR ? 344 : this.current;
                            }
                    }
                }
            }

            // INFO keeps only top-level tokens and INFO2 also the first level inside braces. In
            // INFO, for the input a { b } c the tokens a, {, } and c are returned and b is
            // dropped: the { is judged at depth 0 before the count rises, and the } at the depth
            // after it falls.
            if (this.mode == CheckMode.INFO || this.mode == CheckMode.INFO2) {
                int depthThreshold = this.mode == CheckMode.INFO ? 0 : 1;

                int effectiveDepth = this.braceDepth;
                if (tok == 123) {
                    ++this.braceDepth;
                } else if (tok == 125) {
                    --this.braceDepth;
                    --effectiveDepth;
                }

                // The end token 0 is never dropped, so the scan still stops.
                if (effectiveDepth > depthThreshold && tok != 0) {
                    tok = -1;
                }
            }
        }

        token.start = start;
        // currentPos is where peek starts, so one less is the last raw index of the token,
        // including any unicode escape it ended on.
        token.end = this.currentPos - 1;
        token.line = tokenLine;
        if (this.mode == CheckMode.CPG && tok != 0) {
            LineTracker.recordToken(start, this.currentPos - 1, (short) tok);
        }

        return tok;
    }

    // --- String scanning helpers ---

    private boolean scanStringBody() {
        boolean emptyString = true;

        while (this.peek != '"' && this.peek != '\n' && this.peek != '\r' && this.peek != -1) {
            emptyString = false;
            if (this.peek == '\\') {
                advance();
                if (this.mode == CheckMode.EVAL && this.peek >= 0 && this.peek < 256 && !VALID_ESCAPES[this.peek]) {
                    reportErrorAt(STRINGS[0], this.currentPos, this.currentPos + 1, false);
                }

                if (this.peek == -1 || this.peek == '\n' || this.peek == '\r') {
                    return emptyString;
                }
            }

            advance();
        }

        return emptyString;
    }

    /**
     * Consumes text-block content until peek is on the third of three consecutive quotes, or to
     * end of input. A backslash consumes the next char too, so an escaped quote does not count
     * toward the three.
     */
    private void skipTextBlock() {
        while (this.peek != -1) {
            if (this.peek == '"') {
                advance();
                if (this.peek == '"') {
                    advance();
                    if (this.peek == '"') {
                        break;
                    }
                    continue;
                }
                continue;
            }
            if (this.peek == '\\') {
                advance();
                if (this.mode == CheckMode.EVAL && this.peek >= 0 && this.peek < 256 && !VALID_TEXT_BLOCK_ESCAPES[this.peek]) {
                    reportErrorAt(STRINGS[0], this.currentPos, this.currentPos + 1, false);
                }
            }
            advance();
        }
    }

    @Override
    public long nextTokenKey(EvalContext2 token) {
        int tok = nextToken(token);
        long key = (long) tok << 48;
        if (!TOKEN_HAS_VALUE[tok]) {
            return key;
        }

        if (tok == 308) {
            key |= Long.MIN_VALUE;
        } else if (tok == 312) {
            key |= 4611686018427387904L;
        } else if (tok == 343) {
            key |= Long.MIN_VALUE | 4611686018427387904L;
        }

        return key | TextRangeHash.hash(this.source, token.start, token.end - token.start + 1);
    }

    @Override
    public void resetFrom(Object options, char[] source, int length, String sourceName) {
        this.reset((FormModel) options, source, length, sourceName, CheckMode.CSD);
    }

    public void setUseAltText(boolean useAltText) {
        this.useAltText = useAltText;
    }

    @Override
    public void reportError(String message, int start, int end) {
        this.reportErrorAt(message, start, end, true);
    }

    @Override
    public void reportErrorAt(String message, int start, int end, boolean atOrBefore) {
        if (this.result == null) {
            EnumSet<DiagnosticFlag> flags = EnumSet.noneOf(DiagnosticFlag.class);
            if (this.singleLine) {
                flags.add(DiagnosticFlag.SINGLE_LINE);
            }
            if (atOrBefore) {
                flags.add(DiagnosticFlag.AT_OR_BEFORE);
            }
            this.result = Diagnostics.format(this.sourceName, message,
                this.source, this.sourceLength, start, end - start + 1, flags);
        }

        this.status = ALT_STATE;
    }

    /**
     * Same as reportErrorAt but picks alternateMsg when useAltText is set; advance uses it for
     * broken unicode escapes.
     */
    public void reportErrorAlt(String defaultMsg, String alternateMsg, int start, int end, boolean atOrBefore) {
        if (this.result == null) {
            EnumSet<DiagnosticFlag> flags = EnumSet.noneOf(DiagnosticFlag.class);
            if (this.singleLine) {
                flags.add(DiagnosticFlag.SINGLE_LINE);
            }
            if (atOrBefore) {
                flags.add(DiagnosticFlag.AT_OR_BEFORE);
            }
            String msg = this.useAltText ? alternateMsg : defaultMsg;
            this.result = Diagnostics.format(this.sourceName, msg,
                this.source, this.sourceLength, start, end - start + 1, flags);
        }

        this.status = ALT_STATE;
    }

    @Override
    public void reportErrorSpan(String message, EvalContext2 token) {
        this.reportErrorSpanEx(message, token, true, false);
    }

    /**
     * force replaces a stored message; a null token stores the message unformatted. Without force
     * and with a message already stored, passing null for both message and token clears it, and
     * status is left unchanged in that case.
     */
    public void reportErrorSpanEx(String message, EvalContext2 token, boolean atOrBefore, boolean force) {
        if (this.result == null || force) {
            if (token != null) {
                EnumSet<DiagnosticFlag> flags = EnumSet.noneOf(DiagnosticFlag.class);
                if (this.singleLine) {
                    flags.add(DiagnosticFlag.SINGLE_LINE);
                }
                if (atOrBefore) {
                    flags.add(DiagnosticFlag.AT_OR_BEFORE);
                }
                this.result = Diagnostics.format(this.sourceName, message,
                    this.source, this.sourceLength, token.start, token.end - token.start + 1, flags);
            } else {
                this.result = message;
            }
        } else {
            if (message == null && token == null) {
                this.result = null;
            }
            return;
        }

        this.status = ALT_STATE;
    }

    public void enableAllOptions() {
        this.allowVar = true;
        this.allowYield = true;
        this.allowArrow = true;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    private void advance() {
        this.current = this.peek;
        this.previousPos = this.currentPos;
        this.currentPos = this.cursor;
        if (this.cursor >= this.sourceLength) {
            this.peek = -1;
        } else {
            this.peek = this.source[this.cursor++];
            if (this.peek == 10) {
                this.line++;
            }
            if (this.peek != 92) {
                this.backslashRun = 0;
            } else {
                this.backslashRun++;
                // An even-numbered backslash is escaped by the one before it, so its following u
                // is read as a plain letter.
                if (this.backslashRun % 2 != 0) {
                    // Handle unicode escape
                    if (this.cursor < this.sourceLength && this.source[this.cursor] == 117) {
                        this.backslashRun = 0;
                        while (this.cursor < this.sourceLength && this.source[this.cursor] == 117) {
                            this.cursor++;
                        }

                        int unicode = 0;
                        for (int i = 0; i < 4; ++i) {
                            if (this.cursor >= this.sourceLength) {
                                this.reportErrorAlt(STRINGS[65], STRINGS[56], this.cursor, this.cursor, false);
                                this.peek = -1;
                                return;
                            }

                            byte digit = FileNameUtils.hexDigitValue(this.source[this.cursor++]);
                            if (digit < 0) {
                                this.reportErrorAlt(STRINGS[10], STRINGS[52], this.cursor - 1, this.cursor - 1, false);
                                this.peek = -1;
                                return;
                            }

                            unicode = (char) (unicode << 4);
                            unicode = (char) (unicode + digit);
                        }

                        this.peek = unicode;
                    }
                }
            }
        }
    }

    /**
     * Builds the list of non-null slots in slot order on first call and returns the same
     * unmodifiable list after that; the two restricted keywords are not in it.
     */
    public static List<KeywordEntry> getKeywords() {
        if (KEYWORD_LIST != null) {
            return KEYWORD_LIST;
        }

        List<KeywordEntry> list = new ArrayList<>();
        for (KeywordEntry entry : KEYWORDS) {
            if (entry != null) {
                list.add(entry);
            }
        }

        KEYWORD_LIST = Collections.unmodifiableList(list);
        return KEYWORD_LIST;
    }

    /**
     * Turns the text into a char array, changing the char with an XOR only when the text is a
     * single char.
     */
    private static char[] toXorChars(String raw) {
        char[] chars = raw.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'O';
        }
        return chars;
    }

    /**
     * XORs each char with seed combined with one of seven masks chosen by position modulo 7, then
     * interns the resulting string.
     */
    private static String buildEntry(int seed, char[] chars) {
        int len = chars.length;
        int i = 0;
        while (len > i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 79;
            }
            chars[i] ^= seed ^ mask;
            i++;
        }
        return new String(chars).intern();
    }
}
