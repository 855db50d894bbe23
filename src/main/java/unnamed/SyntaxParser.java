package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

public class SyntaxParser {
    public static final int TOKEN_BASE = 256;
    public static final int TOKEN_IDENTIFIER = TOKEN_BASE + 1;
    public static final int TOKEN_STRING = TOKEN_IDENTIFIER + 1;
    public static final int TOKEN_NUMBER = TOKEN_STRING + 1;
    public static final int TOKEN_ARROW = TOKEN_NUMBER + 1;
    public static final int TOKEN_KEYWORD_A = TOKEN_ARROW + 1;
    public static final int TOKEN_KEYWORD_B = TOKEN_KEYWORD_A + 1;
    public static final int TOKEN_KEYWORD_C = TOKEN_KEYWORD_B + 1;
    public static final int TOKEN_KEYWORD_D = TOKEN_KEYWORD_C + 1;
    public static final int TOKEN_KEYWORD_E = TOKEN_KEYWORD_D + 1;
    public static final int TOKEN_KEYWORD_F = TOKEN_KEYWORD_E + 1;
    public static final int TOKEN_END = TOKEN_KEYWORD_F + 1;
    private static final int TOKEN_LAST = TOKEN_END;
    private static final String[] tokenNames;
    private static final int FLAG_TERMINAL =0x0001;
    private static final byte[] tokenFlags;
    private static final Collection<String> reservedWords;
    private final Token eofToken;
    private final LinkedList<Token> lookahead = new LinkedList<>();
    private final AltTokenMaker errorReporter;
    private final char[] source;
    private final EvalContext2 scanState = new EvalContext2();
    private boolean atEnd;
    private final ParseListener listener;

    public SyntaxParser(FormModel options, char[] source, int offset,
                 String name, CheckMode checkMode, ParseListener listener) {
        this.listener = listener;
        this.source = source;
        EvalContext2 ctx = new EvalContext2();
        ctx.start = offset;
        ctx.end = offset;
        eofToken = new Token(ctx);
        errorReporter = new AltTokenMaker();
        errorReporter.reset(options, this.source, offset, name, checkMode);
    }

    public void parse() throws CheckException {
        parseRoot();
        if (peekToken(0).type == '<') {
            if (peekToken(1).type == TOKEN_IDENTIFIER) {
                parseBlock(true);
                skipBlanks();
                if (!atEnd) {
                    errorReporter
                            .reportError(
                                    messages[0],
                                    peekToken(0).getStart(),
                                    peekToken(0).getEnd());
                }
                String error = errorReporter.getResult();
                if (error != null) {
                    throw new CheckException(error);
                }
                return;
            }
        }
        errorReporter.reportError(messages[27], peekToken(0).getStart(), peekToken(0).getEnd());
        String error = errorReporter.getResult();
        if (error != null) {
            throw new CheckException(error);
        }
    }

    /** Checks that an XML text is well-formed, its internal DTD subset included: null if it is, else the message. */
    public static String check(FormModel options, char[] text, int length, String name) {
        try {
            new SyntaxParser(options, text, length, name, CheckMode.CSD, null).parse();
            return null;
        } catch (CheckException e) {
            return e.getMessage();
        }
    }

    /** Asks for an XML file, checks it, and shows the outcome. */
    public static void checkChosenFile(java.awt.Component owner) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        if (chooser.showOpenDialog(owner) != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }
        java.io.File file = chooser.getSelectedFile();
        String outcome;
        try {
            char[] text = new String(java.nio.file.Files.readAllBytes(file.toPath()),
                    java.nio.charset.StandardCharsets.UTF_8).toCharArray();
            outcome = check(null, text, text.length, file.getName());
        } catch (java.io.IOException e) {
            outcome = ExceptionMessages.messageOf(e);
        }
        javax.swing.JOptionPane.showMessageDialog(owner,
                outcome == null ? file.getName() + " is well-formed." : outcome, "XML Check",
                outcome == null ? javax.swing.JOptionPane.INFORMATION_MESSAGE : javax.swing.JOptionPane.ERROR_MESSAGE);
    }

    private Token nextToken() throws CheckException {
        fillLookahead(1);
        if (lookahead.isEmpty()) {
            return eofToken;
        }
        return lookahead.remove();
    }

    private Token expectToken(int type) throws CheckException {
        if (peekToken(0).type != type) {
            String name;
            if (type < tokenNames.length && tokenNames[type] != null) {
                name = tokenNames[type];
            } else {
                name = messages[35] + type;
            }
            errorReporter.reportError(messages[18] + name + "",
                    peekToken(0).getStart(), peekToken(0).getEnd());
            throw new CheckException(errorReporter.getResult());
        }
        fillLookahead(1);
        if (lookahead.isEmpty()) {
            return eofToken;
        }
        return lookahead.remove();
    }

    private Token matchToken(int type) throws CheckException {
        if (peekToken(0).type != type) {
            return null;
        }
        fillLookahead(1);
        if (lookahead.isEmpty()) {
            return eofToken;
        }
        return lookahead.remove();
    }

    private void fillLookahead(int index) throws CheckException {
        if (atEnd) {
            return;
        }
        while (lookahead.size() < index) {
            int type = errorReporter.nextToken(scanState);
            if (type == 0) {
                atEnd = true;
                return;
            }
            if (listener != null) {
                if (type == TOKEN_ARROW) {
                    listener.onLiteral(scanState.start, scanState.end);
                }
            }
            if (listener != null) {
                if (type == TOKEN_KEYWORD_B) {
                    listener.onComment(scanState.start,
                            scanState.end);
                }
            }
            if (type == TOKEN_KEYWORD_F) {
                String error = errorReporter.getResult();
                if (error == null) {
                    errorReporter.reportError(messages[41],
                            scanState.start, scanState.start);
                    error = errorReporter.getResult();
                }
                throw new CheckException(error);
            }
            Token token = new Token(scanState);
            token.type = type;
            lookahead.add(token);
        }
    }

    private Token peekToken(int index) throws CheckException {
        fillLookahead(index + 1);
        if (lookahead.size() <= index) {
            return eofToken;
        }
        return lookahead.get(index);
    }

    private void parseOptions() throws CheckException {
        expectToken(TOKEN_BASE);
        expectToken(TOKEN_IDENTIFIER);
        matchToken(TOKEN_BASE);
        while (peekToken(0).type == TOKEN_IDENTIFIER) {
            int start = nextToken().getStart();
            matchToken(TOKEN_BASE);
            parseOptionalTail();
            matchToken(TOKEN_BASE);
            int end = parseVersion();
            matchToken(TOKEN_BASE);
            if (listener != null) {
                listener.onAttributeDefinition(start, end);
            }
        }
        matchToken(TOKEN_BASE);
    }

    private void parsePrologue() throws CheckException {
        while (true) {
            if (peekToken(0).type != TOKEN_BASE) {
                break;
            }
            if (peekToken(1).type != TOKEN_IDENTIFIER) {
                break;
            }
            nextToken();
            nextToken();
            expectEquals();
            expectToken(TOKEN_ARROW);
        }
    }

    private void parseOptionalTail() throws CheckException {
        if (peekToken(0).type == TOKEN_IDENTIFIER) {
            String text = peekToken(0).getText(source);
            if (reservedWords.contains(text)) {
                nextToken();
                return;
            }
            if (text.equals(messages[39])) {
                nextToken();
                parseRange();
            }
        } else {
            parseGroup();
        }
    }

    private void parseMultiplicity() throws CheckException {
        parseList();
        int type = peekToken(0).type;
        switch (type) {
            case '?':
            case '*':
            case '+':
                nextToken();
                break;
            default:
                break;
        }
    }

    private void parseTarget() throws CheckException {
        int start = expectToken('(').getStart();
        if (listener != null) {
            listener.onGroupStart(start);
        }
        parseList();
    }

    private void parseList() throws CheckException {
        matchToken(TOKEN_BASE);
        parseQualifier();
        matchToken(TOKEN_BASE);
        while (true) {
            if (peekToken(0).type != '|') {
                if (peekToken(0).type != ',') {
                    break;
                }
            }
            nextToken();
            matchToken(TOKEN_BASE);
            parseQualifier();
            matchToken(TOKEN_BASE);
        }
        int end = expectToken(')').getEnd();
        if (listener != null) {
            listener.onGroupEnd(end);
        }
    }

    private void parseClause() throws CheckException {
        if (peekToken(0).type == TOKEN_IDENTIFIER) {
            String text = peekToken(0).getText(source);
            if (text.equals(messages[24]) || text.equals(messages[11])) {
                nextToken();
                return;
            }
        }
        if (peekToken(0).type != '(') {
            errorReporter.reportError(messages[15],
                    peekToken(0).getStart(), peekToken(0).getEnd());
            throw new CheckException(errorReporter.getResult());
        }
        int start = nextToken().getStart();
        if (listener != null) {
            listener.onGroupStart(start);
        }
        matchToken(TOKEN_BASE);
        if (peekToken(0).type == TOKEN_STRING) {
            if (peekToken(0).getText(source).equals(messages[47])) {
                nextToken();
                parseArguments();
                return;
            }
        }
        parseMultiplicity();
    }

    private void parseQualifier() throws CheckException {
        if (peekToken(0).type == TOKEN_IDENTIFIER) {
            nextToken();
        } else {
            parseTarget();
        }
        int type = peekToken(0).type;
        switch (type) {
            case '?':
            case '*':
            case '+':
                nextToken();
                break;
            default:
                break;
        }
    }

    private int parseVersion() throws CheckException {
        if (peekToken(0).type == TOKEN_STRING) {
            Token token = nextToken();
            String text = token.getText(source);
            if (text.equals(messages[5]) || text.equals(messages[23])) {
                return token.getEnd();
            }
            if (text.equals(messages[42])) {
                matchToken(TOKEN_BASE);
            } else {
                errorReporter.reportError(messages[19], token.getStart(), token.getEnd());
                throw new CheckException(errorReporter.getResult());
            }
        }
        return expectToken(TOKEN_ARROW).getEnd();
    }

    private void parseDeclaration() throws CheckException {
        if (peekToken(0).type == TOKEN_KEYWORD_C) {
            if (peekToken(1).type == TOKEN_IDENTIFIER) {
                if (peekToken(1).getText(source).equals(messages[6])) {
                    int nameStart = nextToken().getStart();
                    nextToken();
                    expectToken(TOKEN_BASE);
                    expectToken(TOKEN_IDENTIFIER);
                    parseTerm();
                    matchToken(TOKEN_BASE);
                    int lower = -1;
                    int upper = -1;
                    if (peekToken(0).type == '[') {
                        lower = nextToken().getStart();
                        parseAttributes();
                        upper = expectToken(']').getEnd();
                        matchToken(TOKEN_BASE);
                    }
                    int end = expectToken('>').getEnd();
                    if (listener != null) {
                        listener.onDeclaration(nameStart, lower, upper, end);
                    }
                    return;
                }
            }
        }
    }

    private void parseBlock(boolean root) throws CheckException {
        Token startToken = expectToken('<');
        Token nameToken = expectToken(TOKEN_IDENTIFIER);
        parsePrologue();
        matchToken(TOKEN_BASE);
        if (peekToken(0).type == TOKEN_KEYWORD_D) {
            Token endToken = nextToken();
            if (listener != null) {
                listener.onBlock(startToken.getStart(),
                        endToken.getEnd(),root);
            }
            return;
        }
        expectToken('>');
        errorReporter.setStrict(true);
        Token token = peekToken(0);
        // Content continues while the token carries FLAG_TERMINAL; nested blocks recurse
        while (true) {
            if ((tokenFlags[token.type] & FLAG_TERMINAL) == 0) {
                break;
            }
            if (token.type == '<') {
                errorReporter.setStrict(false);
                parseBlock(false);
                errorReporter.setStrict(true);
            } else {
                if (listener != null) {
                    listener.onContent(token.getStart(), token.getEnd());
                }
                nextToken();
            }
            token = peekToken(0);
        }
        errorReporter.setStrict(false);
        expectToken(TOKEN_KEYWORD_E);
        Token endName = expectToken(TOKEN_IDENTIFIER);
        if (!endName.getText(source).equals(nameToken.getText(source))) {
            errorReporter.reportError(messages[18] + nameToken.getText(source), endName.getStart(), endName.getEnd());
            throw new CheckException(errorReporter.getResult());
        }
        matchToken(TOKEN_BASE);
        Token endToken = expectToken('>');
        if (listener != null) {
            listener.onBlock(startToken.getStart(),
                    endToken.getEnd(), root);
        }
    }

    private void parseDirective() throws CheckException {
        expectToken(TOKEN_BASE);
        expectToken(TOKEN_IDENTIFIER);
        expectToken(TOKEN_BASE);
        parseClause();
        matchToken(TOKEN_BASE);
    }

    private void parseSection() throws CheckException {
        expectToken(TOKEN_BASE);
        if (peekToken(0).type == TOKEN_IDENTIFIER) {
            nextToken();
            expectToken(TOKEN_BASE);
            parseEnd(false);
            matchToken(TOKEN_BASE);
            return;
        }
        if (peekToken(0).type == '%') {
            nextToken();
            expectToken(TOKEN_BASE);
            expectToken(TOKEN_IDENTIFIER);
            expectToken(TOKEN_BASE);
            parseEnd(true);
            matchToken(TOKEN_BASE);
            return;
        }
        errorReporter.reportError(messages[10], peekToken(0).getStart(), peekToken(0).getEnd());
        throw new CheckException(errorReporter.getResult());
    }

    private void parseEnd(boolean semantic) throws CheckException {
        Token token = nextToken();
        if (token.type == TOKEN_IDENTIFIER) {
            checkValue(token);
            if (semantic) {
                return;
            }
            if (peekToken(0).type == TOKEN_BASE) {
                if (peekToken(1).type == TOKEN_IDENTIFIER) {
                    if (peekToken(1).getText(source).equals(messages[4])) {
                        nextToken();
                        nextToken();
                        expectToken(TOKEN_BASE);
                        expectToken(TOKEN_IDENTIFIER);
                        return;
                    }
                }
            }
            return;
        }
        if (token.type == TOKEN_ARROW) {
            return;
        }
        errorReporter.reportError(messages[37], token.getStart(), token.getEnd());
        throw new CheckException(errorReporter.getResult());
    }

    private void parseGroup() throws CheckException {
        int start = expectToken('(').getStart();
        if (listener != null) {
            listener.onGroupStart(start);
        }
        matchToken(TOKEN_BASE);
        expectToken(TOKEN_IDENTIFIER);
        matchToken(TOKEN_BASE);
        while (peekToken(0).type == '|') {
            nextToken();
            matchToken(TOKEN_BASE);
            expectToken(TOKEN_IDENTIFIER);
            matchToken(TOKEN_BASE);
        }
        int end = expectToken(')').getEnd();
        if (listener != null) {
            listener.onGroupEnd(end);
        }
    }

    private void expectEquals() throws CheckException {
        matchToken(TOKEN_BASE);
        expectToken('=');
        matchToken(TOKEN_BASE);
    }

    private void checkValue(TextRange token) throws CheckException {
        String value = token.getText(source);
        if (value.equals(messages[9])) {
            expectToken(TOKEN_BASE);
            expectToken(TOKEN_ARROW);
            return;
        }
        if (value.equals(messages[33])) {
            expectToken(TOKEN_BASE);
            expectToken(TOKEN_ARROW);
            expectToken(TOKEN_BASE);
            expectToken(TOKEN_ARROW);
            return;
        }
        errorReporter.reportError(messages[25], token.getStart(), token.getEnd());
        throw new CheckException(errorReporter.getResult());
    }

    private void parseAttributes() throws CheckException {
        while (true) {
            int type = peekToken(0).type;
            if (type == TOKEN_KEYWORD_C) {
                parseKeyword();
                continue;
            }
            switch (type) {
                case TOKEN_KEYWORD_B:
                case TOKEN_KEYWORD_A:
                case TOKEN_BASE:
                    nextToken();
                    break;
                case '%':
                    parseComment();
                    break;
                default:
                    return;
            }
        }
    }

    private void parseKeyword() throws CheckException {
        int start = expectToken(TOKEN_KEYWORD_C).getStart();
        Token nameToken = expectToken(TOKEN_IDENTIFIER);
        String name = nameToken.getText(source);
        if (name.equals(messages[21])) {
            parseDirective();
        } else if (name.equals(messages[43])) {
            parseOptions();
        } else if (name.equals(messages[22])) {
            parseSection();
        } else if (name.equals(messages[44])) {
            parseSpecial();
        } else {
            errorReporter.reportError(messages[48], nameToken.getStart(), nameToken.getEnd());
            throw new CheckException(errorReporter.getResult());
        }
        int end = expectToken('>').getEnd();
        if (listener != null) {
            listener.onMarkupDeclaration(start, end);
        }
    }

    private void skipBlanks() throws CheckException {
        Token token = peekToken(0);
        while (true) {
            if (token.type == TOKEN_KEYWORD_A) {
                nextToken();
                token = peekToken(0);
                continue;
            }
            if (token.type == TOKEN_KEYWORD_B) {
                nextToken();
                token = peekToken(0);
                continue;
            }
            if (token.type == TOKEN_BASE) {
                nextToken();
                token = peekToken(0);
                continue;
            }
            break;
        }
    }

    private void parseArguments() throws CheckException {
        matchToken(TOKEN_BASE);
        if (peekToken(0).type == ')') {
            int end = nextToken().getEnd();
            if (listener != null) {
                listener.onGroupEnd(end);
            }
            matchToken('*');
            return;
        }
        while (true) {
            matchToken(TOKEN_BASE);
            if (peekToken(0).type != '|') {
                break;
            }
            nextToken();
            matchToken(TOKEN_BASE);
            expectToken(TOKEN_IDENTIFIER);
        }
        matchToken(TOKEN_BASE);
        int end = expectToken(')').getEnd();
        if (listener != null) {
            listener.onGroupEnd(end);
        }
        expectToken('*');
    }

    private void parseSpecial() throws CheckException {
        expectToken(TOKEN_BASE);
        expectToken(TOKEN_IDENTIFIER);
        expectToken(TOKEN_BASE);
        Token token = expectToken(TOKEN_IDENTIFIER);
        String text = token.getText(source);
        if (text.equals(messages[40])) {
            expectToken(TOKEN_BASE);
            expectToken(TOKEN_ARROW);
        } else if (text.equals(messages[46])) {
            expectToken(TOKEN_BASE);
            expectToken(TOKEN_ARROW);
            if (peekToken(0).type == TOKEN_BASE) {
                if (peekToken(1).type == TOKEN_ARROW) {
                    expectToken(TOKEN_BASE);
                    expectToken(TOKEN_ARROW);
                }
            }
        } else {
            errorReporter.reportError(messages[12], token.getStart(), token.getEnd());
            throw new CheckException(errorReporter.getResult());
        }
        matchToken(TOKEN_BASE);
    }

    private void parseRange() throws CheckException {
        expectToken(TOKEN_BASE);
        int start = expectToken('(').getStart();
        if (listener != null) {
            listener.onGroupStart(start);
        }
        matchToken(TOKEN_BASE);
        expectToken(TOKEN_IDENTIFIER);
        matchToken(TOKEN_BASE);
        while (peekToken(0).type == '|') {
            nextToken();
            matchToken(TOKEN_BASE);
            expectToken(TOKEN_IDENTIFIER);
            matchToken(TOKEN_BASE);
        }
        int end = expectToken(')').getEnd();
        if (listener != null) {
            listener.onGroupEnd(end);
        }
    }

    private void parseComment() throws CheckException {
        expectToken('%');
        expectToken(TOKEN_IDENTIFIER);
        expectToken(';');
    }

    private void parseRoot() throws CheckException {
        skipBlanks();
        parseDeclaration();
        skipBlanks();
    }

    private void parseTerm() throws CheckException {
        if (peekToken(0).type == TOKEN_BASE) {
            if (peekToken(1).type == TOKEN_IDENTIFIER) {
                String text = peekToken(1).getText(source);
                if (text.equals(messages[40])) {
                    nextToken();
                } else if (text.equals(messages[46])) {
                    nextToken();
                } else {
                    return;
                }
                nextToken();
                expectToken(TOKEN_BASE);
                expectToken(TOKEN_ARROW);
                if (text.equals(messages[46])) {
                    expectToken(TOKEN_BASE);
                    expectToken(TOKEN_ARROW);
                }
            }
        }
    }

    private static final String[] messages;

    static {
        // Decodes the packed message table chunk by chunk
        String[] decoded = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = 'E';
        int pos = -1;
        outer:
        while (true) {
            int key = 113;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = unscramble(key, stringToChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                    }
                }
                key = 124;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
        tokenNames = new String[TOKEN_LAST + 1];
        for (int j = TOKEN_BASE - 1; j != -1; --j) {
            tokenNames[j] = "" + (char) j + "";
        }
        tokenNames[TOKEN_BASE] = messages[29];
        tokenNames[TOKEN_IDENTIFIER] = messages[1];
        tokenNames[TOKEN_STRING] = messages[3];
        tokenNames[TOKEN_NUMBER] = messages[34];
        tokenNames[TOKEN_ARROW] = messages[38];
        tokenNames[TOKEN_KEYWORD_A] = messages[13];
        tokenNames[TOKEN_KEYWORD_B] = messages[20];
        tokenNames[TOKEN_KEYWORD_C] = messages[45];
        tokenNames[TOKEN_KEYWORD_D] = messages[16];
        tokenNames[TOKEN_KEYWORD_E] = messages[14];
        tokenNames[TOKEN_END] = messages[8];
        tokenNames[TOKEN_KEYWORD_F] = messages[26];
        tokenFlags = new byte[TOKEN_LAST + 1];
        tokenFlags[TOKEN_NUMBER] |= FLAG_TERMINAL;
        tokenFlags[TOKEN_KEYWORD_B] |= FLAG_TERMINAL;
        tokenFlags[TOKEN_KEYWORD_A] |= FLAG_TERMINAL;
        tokenFlags['<'] |= FLAG_TERMINAL;
        reservedWords = new HashSet<>();
        reservedWords.add(messages[2]);
        reservedWords.add(messages[36]);
        reservedWords.add(messages[7]);
        reservedWords.add(messages[32]);
        reservedWords.add(messages[31]);
        reservedWords.add(messages[28]);
        reservedWords.add(messages[17]);
        reservedWords.add(messages[30]);
    }

    private static char[] stringToChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= '*';
        }
        return cs;
    }

    private static String unscramble(int mask, char[] cs) {
        int n = cs.length;
        for (int i = 0; i < n; i++) {
            char c = cs[i];
            int m = mask;
            switch (i % 7) {
                case 0: {
                    m ^= '$';
                    break;
                }
                case 1: {
                    m ^= 16;
                    break;
                }
                case 2: {
                    m ^= 107;
                    break;
                }
                case 3: {
                    m ^= 'A';
                    break;
                }
                case 4: {
                    m ^= 81;
                    break;
                }
                case 5: {
                    m ^= 87;
                    break;
                }
                default: {
                    m ^= '*';
                    break;
                }
            }
            cs[i] = (char) (c ^ m);
        }
        return new String(cs).intern();
    }
}
