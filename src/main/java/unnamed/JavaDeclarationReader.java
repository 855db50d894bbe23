package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Reads the declarations of a Java source from the tokens of {@link JavaLexer} and tells a
 * {@link ClassEventListener} of the package, each type (class, interface, enum) and each method of a type.
 * Bodies of methods and initialisers are skipped.
 */
class JavaDeclarationReader {
    private static final int IDENTIFIER = 308;
    private static final int KW_CLASS = 266, KW_INTERFACE = 285, KW_ENUM = 273, KW_PACKAGE = 289, KW_IMPORT = 282;
    private static final int KW_EXTENDS = 274, KW_VOID = 305, KW_PRIVATE = 290, KW_PUBLIC = 292;
    private static final int COMMENT = 343, ERROR = 341, ELLIPSIS = 337, SHIFT_RIGHT = 318, SHIFT_RIGHT3 = 319;
    private static final int[] MODIFIERS = {258, 269, 275, 287, 290, 291, 292, 295, 296, 299, 303, 306};
    private static final int[] PRIMITIVES = {260, 262, 265, 271, 277, 284, 286, 294, KW_VOID};

    private final List<Token> tokens = new ArrayList<>();
    private final boolean nested;
    private int at;
    private int declarations;
    private ClassEventListener listener;

    JavaDeclarationReader(FormModel options, char[] text, int length, String name, EnumSet<ParseOption> parseOptions) {
        this.nested = parseOptions.contains(ParseOption.NESTED);
        JavaLexer lexer = new JavaLexer();
        lexer.reset(options, text, length, name, CheckMode.COMP);
        EvalContext2 span = new EvalContext2();
        int id;
        while ((id = lexer.nextToken(span)) != 0 && id != ERROR) {
            if (id != COMMENT) {
                Token token = new Token(span);
                token.type = id;
                this.tokens.add(token);
            }
        }
    }

    void read(ClassEventListener eventListener) {
        this.listener = eventListener;
        this.at = 0;
        while (this.at < this.tokens.size()) {
            List<Token> modifiers = modifiers();
            int id = peek();
            if (id == KW_PACKAGE) {
                this.at++;
                this.listener.recordPackage(0, qualifiedName(), this.declarations++);
                skipPast(';');
            } else if (id == KW_IMPORT) {
                skipPast(';');
            } else if (id == KW_CLASS || id == KW_INTERFACE || id == KW_ENUM) {
                typeDeclaration(modifiers, 0);
            } else {
                this.at++;
            }
        }
    }

    private int peek() {
        return peek(0);
    }

    private int peek(int ahead) {
        return this.at + ahead < this.tokens.size() ? this.tokens.get(this.at + ahead).type : 0;
    }

    private static boolean isOneOf(int id, int[] ids) {
        for (int candidate : ids) {
            if (candidate == id) {
                return true;
            }
        }
        return false;
    }

    /** Modifier keywords and annotations; an annotation is given by the last token of its name. */
    private List<Token> modifiers() {
        List<Token> modifiers = new ArrayList<>();
        while (true) {
            if (isOneOf(peek(), MODIFIERS)) {
                modifiers.add(this.tokens.get(this.at++));
            } else if (peek() == '@' && peek(1) == IDENTIFIER) {
                this.at++;
                qualifiedName();
                modifiers.add(this.tokens.get(this.at - 1));
                if (peek() == '(') {
                    skipBalanced('(', ')');
                }
            } else {
                return modifiers;
            }
        }
    }

    private StringConstant qualifiedName() {
        List<Token> parts = new ArrayList<>();
        while (peek() == IDENTIFIER) {
            parts.add(this.tokens.get(this.at++));
            if (peek() != '.' || peek(1) != IDENTIFIER) {
                break;
            }
            this.at++;
        }
        return parts.isEmpty() ? null : new StringConstant(parts);
    }

    private void typeDeclaration(List<Token> modifiers, int level) {
        Token keyword = this.tokens.get(this.at++);
        if (peek() != IDENTIFIER) {
            return;
        }
        Token name = this.tokens.get(this.at++);
        Token superType = null;
        while (peek() != '{' && peek() != 0) {
            if (peek() == KW_EXTENDS && superType == null && peek(1) == IDENTIFIER) {
                EvalContext2 span = new EvalContext2();
                span.start = this.tokens.get(++this.at).getStart();
                qualifiedName();
                span.end = this.tokens.get(this.at - 1).getEnd();
                superType = new Token(span);
                continue;
            }
            if (peek() == '<') {
                skipTypeArguments();
            } else {
                this.at++;
            }
        }
        if (peek() == 0) {
            return;
        }
        Token body = this.tokens.get(this.at++);
        boolean report = level == 0 || this.nested;
        int index = this.declarations++;
        if (keyword.type == KW_CLASS) {
            this.listener.recordClass(report, modifiers, level > 0, keyword, name, index, superType, level, body);
        } else if (keyword.type == KW_INTERFACE) {
            this.listener.recordInterface(report, modifiers, keyword, name, index, superType, body);
        } else {
            this.listener.recordEnum(report, modifiers, keyword, name, index, superType, body, body);
            while (peek() != ';' && peek() != '}' && peek() != 0) {
                if (peek() == '(' || peek() == '{') {
                    skipBalanced(peek(), peek() == '(' ? ')' : '}');
                } else {
                    this.at++;
                }
            }
            if (peek() == ';') {
                this.at++;
            }
        }
        members(report, level, keyword.type == KW_INTERFACE);
    }

    /** Members of a type body up to and past its closing brace; those of an interface are public unless private. */
    private void members(boolean report, int level, boolean inInterface) {
        while (peek() != '}' && peek() != 0) {
            List<Token> modifiers = modifiers();
            int id = peek();
            if (id == KW_CLASS || id == KW_INTERFACE || id == KW_ENUM) {
                typeDeclaration(modifiers, level + 1);
            } else if (id == '@' && peek(1) == KW_INTERFACE) {
                this.at++;
                typeDeclaration(modifiers, level + 1);
            } else if (id == '{') {
                skipBalanced('{', '}');
            } else if (id == ';') {
                this.at++;
            } else {
                if (inInterface && modifiers.stream().noneMatch(m -> m.type == KW_PRIVATE || m.type == KW_PUBLIC)) {
                    EvalContext2 span = new EvalContext2();
                    span.start = span.end = this.tokens.get(this.at).getStart();
                    modifiers.add(new Token(span));
                    modifiers.get(modifiers.size() - 1).type = KW_PUBLIC;
                }
                member(modifiers, report);
            }
        }
        this.at++;
    }

    private void member(List<Token> modifiers, boolean report) {
        if (peek() == '<') {
            skipTypeArguments();
        }
        int first = this.at;
        ArrayTypeName returnType = null;
        if (!(peek() == IDENTIFIER && peek(1) == '(')) {
            returnType = type();
        }
        if (returnType != null && peek() == IDENTIFIER && peek(1) == '(' || returnType == null && peek() == IDENTIFIER) {
            Token name = this.tokens.get(this.at++);
            int open = this.tokens.get(this.at).getStart();
            List<ArrayTypeName> parameters = parameters();
            int close = this.tokens.get(this.at - 1).getEnd();
            this.listener.recordMethod(report, 0, modifiers, returnType, name, parameters,
                    this.tokens.get(first).getStart(), name.getStart(), open, close);
            while (peek() != ';' && peek() != '{' && peek() != '}' && peek() != 0) {
                this.at++;
            }
            if (peek() == '{') {
                skipBalanced('{', '}');
            } else if (peek() == ';') {
                this.at++;
            }
            return;
        }
        while (peek() != ';' && peek() != '}' && peek() != 0) {
            if (peek() == '{' || peek() == '(') {
                skipBalanced(peek(), peek() == '(' ? ')' : '}');
            } else {
                this.at++;
            }
        }
        if (peek() == ';') {
            this.at++;
        }
    }

    /** The types of a parameter list, from its '(' up to and past its ')'. */
    private List<ArrayTypeName> parameters() {
        List<ArrayTypeName> types = new ArrayList<>();
        this.at++;
        while (peek() != ')' && peek() != 0) {
            modifiers();
            ArrayTypeName type = type();
            if (type == null) {
                this.at++;
                continue;
            }
            if (peek() == ELLIPSIS) {
                this.at++;
                type.addDimension();
            }
            if (peek() == IDENTIFIER) {
                this.at++;
            }
            while (peek() == '[' && peek(1) == ']') {
                this.at += 2;
                type.addDimension();
            }
            types.add(type);
            if (peek() == ',') {
                this.at++;
            }
        }
        this.at++;
        return types;
    }

    /** A primitive type, void or a class type, with its type arguments and brackets; null if none stands here. */
    private ArrayTypeName type() {
        Token first = this.at < this.tokens.size() ? this.tokens.get(this.at) : null;
        if (first == null) {
            return null;
        }
        Token keyword = null;
        StringConstant name = null;
        if (isOneOf(first.type, PRIMITIVES)) {
            keyword = first;
            this.at++;
        } else if (first.type == IDENTIFIER) {
            List<Token> parts = new ArrayList<>();
            while (peek() == IDENTIFIER) {
                parts.add(this.tokens.get(this.at++));
                if (peek() == '<') {
                    skipTypeArguments();
                }
                if (peek() != '.') {
                    break;
                }
                this.at++;
            }
            name = new StringConstant(parts);
        } else {
            return null;
        }
        int dimensions = 0;
        while (peek() == '[' && peek(1) == ']') {
            this.at += 2;
            dimensions++;
        }
        Token last = this.tokens.get(this.at - 1);
        return keyword != null ? new ArrayTypeName(first, keyword, dimensions, last)
                : new ArrayTypeName(first, name, dimensions, last);
    }

    private void skipTypeArguments() {
        int depth = 0;
        do {
            int id = peek();
            if (id == 0) {
                return;
            }
            depth += id == '<' ? 1 : id == '>' ? -1 : id == SHIFT_RIGHT ? -2 : id == SHIFT_RIGHT3 ? -3 : 0;
            this.at++;
        } while (depth > 0);
    }

    private void skipBalanced(int open, int close) {
        int depth = 0;
        do {
            int id = peek();
            if (id == 0) {
                return;
            }
            if (id == open) {
                depth++;
            } else if (id == close) {
                depth--;
            }
            this.at++;
        } while (depth > 0);
    }

    private void skipPast(int id) {
        while (peek() != id && peek() != 0) {
            this.at++;
        }
        this.at++;
    }
}
