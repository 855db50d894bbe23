/*
 * The constructor lexes the whole text up front into a token list that ends with a kind-0 token. A
 * recursive-descent parser then walks that list by position, building nodes and tracking declared
 * names in a stack of scopes. evaluate runs the parsed items in order: statements execute and
 * clear the result, and expressions are evaluated or coerced, so the value of the last expression
 * is kept. Run-time failures, aborts and unexpected runtime exceptions come back as result values,
 * while syntax and name errors throw ResolveException with the lexer's formatted message.
 */
package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evaluates Java text in a suspended VM. The text is read with {@link JavaLexer} and made into the evaluator's
 * nodes: literals, names, {@code this}, {@code !}, a sign or cast on a constant, the binary operators, {@code &&}
 * and {@code ||}, {@code .length}, assignment to a name; and as statements blocks, {@code while}, {@code do},
 * {@code for}, {@code switch} and {@code assert} statements and local variable declarations. At the top level
 * the text is a sequence of statements and expressions; the value of the last expression is the result.
 */
public final class ExpressionEvaluator {
    /**
     * Token kinds as JavaLexer.nextToken reports them; kind 0 ends the token list.
     */
    private static final int IDENTIFIER = 308;
    private static final int NUMBER = 309;
    private static final int CHARACTER = 311;
    private static final int STRING = 312;
    private static final int ERROR = 341;
    private static final Set<String> PRIMITIVES = Set.of("boolean", "byte", "char", "short", "int", "long", "float",
            "double");
    /**
     * Only these wrapper types have their switch labels read as the primitive; a switch on any
     * other reference type that is not an enum or a String rejects every label.
     */
    private static final Map<String, String> UNBOXED = Map.of("java.lang.Byte", "byte", "java.lang.Character", "char",
            "java.lang.Short", "short", "java.lang.Integer", "int");

    /** A token of the text: the lexer's kind, its span and its text. */
    private static final class Lexeme {
        final int kind;
        final EvalContext2 span;
        final String text;

        Lexeme(int kind, EvalContext2 span, String text) {
            this.kind = kind;
            this.span = span;
            this.text = text;
        }
    }

    private final EvalContext context;
    private final JavaLexer lexer;
    private final char[] source;
    private final List<Lexeme> tokens = new ArrayList<>();
    private final boolean assignmentsAllowed;
    private final String errorPrefix;
    /** Variables declared by the text, per block, innermost first. */
    private final Deque<Map<String, VariableInfo>> declared = new ArrayDeque<>();
    /**
     * Index of the next unread token; next never moves it past the end token.
     */
    private int position;

    private ExpressionEvaluator(EvalContext context, String text, String sourceName, boolean assignmentsAllowed,
                                String errorPrefix) throws ResolveException {
        this.context = context;
        this.assignmentsAllowed = assignmentsAllowed;
        this.errorPrefix = errorPrefix == null ? "" : errorPrefix;
        this.source = text.toCharArray();
        this.lexer = new JavaLexer();
        lexer.reset(null, source, source.length, sourceName, CheckMode.EVAL);
        while (true) {
            EvalContext2 span = new EvalContext2();
            int kind = lexer.nextToken(span);
            // Any lexer error aborts construction; the lexer's own message is preferred, and a
            // generic message quoting the whole text is used only when it has none.
            if (lexer.getStatus() != 0 || kind == ERROR) {
                String message = lexer.getResult();
                throw new ResolveException(this.errorPrefix + (message == null ? "syntax error in " + text : message));
            }
            // A token's text is source[start..end] inclusive; a span whose end lies before its
            // start gives empty text instead of an exception.
            tokens.add(new Lexeme(kind, span, new String(source, span.start, Math.max(0, span.end - span.start + 1))));
            // The end token is kept in the list, so peek and next always have a token to return.
            if (kind == 0) {
                break;
            }
        }
        // The outermost scope holds the names declared at the top level of the text.
        declared.push(new HashMap<>());
    }

    /**
     * Evaluates the text.
     *
     * @param variables     variables declared by earlier evaluations, and where this one keeps its own (null: none)
     * @param frame         the stack frame whose locals the text may use (null: none)
     * @param thisObject    the object whose fields the text may use (null: the frame's)
     * @param contextClass  the class whose static fields the text may use (null: the frame's)
     * @param locals        values the text may use by name (null: none)
     * @param statements    whether statements are allowed, not only one expression
     * @param assignments   whether the text may assign to variables
     * @param contextName   name of the thread, for messages
     * @param expectedType  type the result is converted to (null: none)
     * @param timeLimit     milliseconds the evaluation may take
     * @param cancellation  ends the evaluation early (null: the time limit does)
     * @return the value, or an {@link ExceptionResult} when the code failed as Java would at run time, or an
     *         {@link InvocationError} when the evaluation could not be carried out
     * @throws ResolveException when the text has a syntax error or names what is not known
     */
    public static ExpressionResult evaluate(Map<String, VariableInfo> variables, String text, ComponentHolder frame,
                                            VirtualMachine vm, DebugSession session, ObjectReference thisObject,
                                            ClassObjectReference contextClass, NamedValue[] locals,
                                            boolean statements, boolean assignments, EnumSet<ClassLoadOption> options,
                                            String contextName, Type expectedType, long timeLimit, String sourceName,
                                            String errorPrefix, Cancellation cancellation) throws ResolveException {
        // A fresh map is used when the caller gives none, and a Cancellation built from the time
        // limit when no cancellation is given.
        EvalContext context = new EvalContext(vm, session, frame, thisObject, contextClass, locals,
                variables == null ? new HashMap<>() : variables, options, contextName,
                cancellation == null ? new Cancellation(timeLimit) : cancellation);
        ExpressionEvaluator parser = new ExpressionEvaluator(context, text, sourceName, assignments, errorPrefix);
        // The whole text is parsed before anything runs, so a syntax or name error anywhere means
        // no part of it is evaluated.
        List<Object> items = parser.parse(statements);
        EnumSet<ParenPolicy> flags = EnumSet.noneOf(ParenPolicy.class);
        try {
            Expression result = null;
            CachedEvaluator last = null;
            for (Object item : items) {
                // Cancellation is checked here only between top-level items.
                if (context.cancellation.isCancelled()) {
                    throw new EvalAbortException("the evaluation took too long");
                }
                // A statement clears the result, e.g. "1 + 2; int y = 3;" yields void, while "int
                // y = 3; y + 1" yields 4.
                if (item instanceof BlockEvaluator) {
                    ((BlockEvaluator) item).execute();
                    result = null;
                    last = null;
                } else {
                    last = (CachedEvaluator) item;
                    // With an expected type each expression is coerced to it instead of plainly
                    // evaluated.
                    result = expectedType == null ? last.evaluate() : context.coerce(expectedType, last);
                }
            }
            if (result == null) {
                return new ExpressionResult(vm.mirrorOfVoid(), vm.mirrorOfVoid().type(), flags);
            }
            // A simple last node, such as a value, marks the result as not needing parentheses.
            if (last.isSimple()) {
                flags.add(ParenPolicy.DONT_NEED_PAREN);
            }
            // The result type is the expected type when one was given, otherwise the last node's
            // type.
            return new ExpressionResult(result.mirror(), expectedType == null ? last.getType() : expectedType, flags);
        } catch (EvalException e) {
            // Java-level failures become an ExceptionResult with no exception object; aborts and
            // other runtime exceptions become an InvocationError; none of these propagate to the
            // caller.
            return new ExpressionResult(new ExceptionResult(vm, e.getMessage(), null), null, flags);
        } catch (EvalAbortException e) {
            return new ExpressionResult(new InvocationError(vm, e.getMessage(), null), null, flags);
        } catch (RuntimeException e) {
            return new ExpressionResult(new InvocationError(vm, ExceptionMessages.messageOf(e), null), null, flags);
        }
    }

    // ---- the text as a whole

    /** Statements (as {@link BlockEvaluator}s) and expressions (as {@link CachedEvaluator}s) in text order. */
    private List<Object> parse(boolean statements) throws ResolveException {
        List<Object> items = new ArrayList<>();
        // At least one item is always parsed, so a text holding only the end token reaches primary
        // and fails there. In statement mode every expression except one that ends the text must
        // be followed by a semicolon.
        do {
            if (statements && startsStatement()) {
                items.add(statement());
            } else {
                items.add(expression());
                if (!statements || peek().kind == 0) {
                    break;
                }
                expect(";");
            }
        } while (peek().kind != 0);
        // Lets one trailing semicolon follow the expression in expression-only mode, e.g. "a +
        // b;".
        if (at(";")) {
            next();
        }
        // Anything left over is an error, e.g. "a b" in expression mode fails at b.
        if (peek().kind != 0) {
            throw error("unexpected " + peek().text, peek());
        }
        return items;
    }

    private boolean startsStatement() {
        return at("{") || at(";") || at("while") || at("do") || at("for") || at("switch") || at("assert")
                || at("final") || startsDeclaration();
    }

    /** A type (a primitive keyword or a qualified name, then [] pairs) followed by a name. */
    private boolean startsDeclaration() {
        // Looks ahead without moving position: "int[] a" and "a.b c" start declarations, while "a
        // + b" and "a = 1" do not. Two identifiers in a row such as "x y" count too, and then fail
        // in declaration as an unknown type.
        int i = position;
        Lexeme t = tokens.get(i);
        if (!PRIMITIVES.contains(t.text) && t.kind != IDENTIFIER) {
            return false;
        }
        i++;
        while (tokens.get(i).text.equals(".") && tokens.get(i + 1).kind == IDENTIFIER) {
            i += 2;
        }
        while (tokens.get(i).text.equals("[") && tokens.get(i + 1).text.equals("]")) {
            i += 2;
        }
        return tokens.get(i).kind == IDENTIFIER;
    }

    // ---- statements

    private BlockEvaluator statement() throws ResolveException {
        Lexeme start = peek();
        if (at("{")) {
            next();
            // Each block gets its own scope, which is popped after the closing brace, so names
            // declared inside are not found by name() after the block.
            declared.push(new HashMap<>());
            List<BlockEvaluator> body = new ArrayList<>();
            while (!at("}")) {
                // Reports the missing brace instead of letting statement() fail with the generic
                // "not a statement" message.
                if (peek().kind == 0) {
                    throw error("'}' expected", peek());
                }
                body.add(statement());
            }
            next();
            declared.pop();
            return new FirstMatchExpression(context, null, body, true, locator(start));
        }
        if (at(";")) {
            next();
            return new FirstMatchExpression(context, null, new ArrayList<>(), false, locator(start));
        }
        if (at("while")) {
            next();
            CachedEvaluator condition = condition();
            BlockEvaluator body = statement();
            // The fifth argument is true for while and for loops and false for do loops; the
            // condition is parsed with its parentheses by condition().
            return new LoopEvaluator(context, null, condition, body, true, null, null, true, locator(start));
        }
        if (at("do")) {
            next();
            BlockEvaluator body = statement();
            expect("while");
            CachedEvaluator condition = condition();
            expect(";");
            return new LoopEvaluator(context, null, condition, body, false, null, null, true, locator(start));
        }
        if (at("for")) {
            return forStatement(start);
        }
        if (at("switch")) {
            return switchStatement(start);
        }
        if (at("assert")) {
            next();
            CachedEvaluator condition = expression();
            // The message after a colon is optional and stays null without one.
            CachedEvaluator message = null;
            if (at(":")) {
                next();
                message = expression();
            }
            expect(";");
            return new NullCheckEvaluator(context, condition, message, locator(start));
        }
        if (at("final") || startsDeclaration()) {
            // declaration() does not consume the semicolon, because the for header reuses it
            // before its own separator.
            BlockEvaluator declaration = declaration();
            expect(";");
            return declaration;
        }
        throw error("not a statement here: only blocks, loops, switch statements and declarations", start);
    }

    private CachedEvaluator condition() throws ResolveException {
        expect("(");
        CachedEvaluator condition = expression();
        expect(")");
        return condition;
    }

    private BlockEvaluator forStatement(Lexeme start) throws ResolveException {
        next();
        expect("(");
        // The scope is pushed before the init part, so the loop variable is visible in the
        // condition, the updates and the body, and it is popped only after the body. The init part
        // must be a declaration; an assignment there is read as a type name and fails as an
        // unknown type.
        declared.push(new HashMap<>());
        BlockEvaluator init = at(";") ? null : declaration();
        expect(";");
        CachedEvaluator condition = at(";") ? null : expression();
        expect(";");
        List<CachedEvaluator> updates = null;
        if (!at(")")) {
            updates = new ArrayList<>();
            updates.add(expression());
            while (at(",")) {
                next();
                updates.add(expression());
            }
        }
        expect(")");
        BlockEvaluator body = statement();
        declared.pop();
        return new LoopEvaluator(context, null, condition, body, true, init, updates, true, locator(start));
    }

    private BlockEvaluator switchStatement(Lexeme start) throws ResolveException {
        next();
        CachedEvaluator selector = condition();
        // The selector's static type, known at parse time, decides how every label is read.
        Type type = selector.getType();
        expect("{");
        declared.push(new HashMap<>());
        List<BlockEvaluator> alternatives = new ArrayList<>();
        // Enum and numeric labels go into byValue and string labels into byName; each maps to the
        // index of the first statement after the label.
        Map<Expression, Integer> byValue = new HashMap<>();
        Map<String, Integer> byName = new HashMap<>();
        Integer defaultIndex = null;
        while (!at("}")) {
            Lexeme t = peek();
            if (t.kind == 0) {
                throw error("'}' expected", t);
            }
            if (at("default")) {
                next();
                expect(":");
                // Labels and default record the number of statements read so far, e.g. "case 1: a;
                // case 2: b; default: c;" gives byValue {1=0, 2=1} and default 2. A label with no
                // statement after it gets an index one past the last statement, and a repeated
                // label replaces the earlier index.
                defaultIndex = alternatives.size();
            } else if (at("case")) {
                next();
                caseLabel(type, alternatives.size(), byValue, byName);
                while (at(",")) {
                    next();
                    caseLabel(type, alternatives.size(), byValue, byName);
                }
                expect(":");
            } else {
                alternatives.add(statement());
            }
        }
        next();
        // Declarations inside the switch body share one scope across all alternatives.
        declared.pop();
        ValueSelector body = new ValueSelector(context, null, selector, alternatives, byValue, byName, defaultIndex,
                locator(start));
        List<BlockEvaluator> block = new ArrayList<>();
        block.add(body);
        return new FirstMatchExpression(context, null, block, true, locator(start));
    }

    private void caseLabel(Type type, int index, Map<Expression, Integer> byValue, Map<String, Integer> byName)
            throws ResolveException {
        Lexeme t = peek();
        if (type instanceof ClassType && ((ClassType) type).isEnum()) {
            // The token is consumed and looked up by its text before its kind is checked, so a
            // non-identifier label fails with the same message as an unknown constant.
            Field constant = ((ClassType) type).fieldByName(next().text);
            if (t.kind != IDENTIFIER || constant == null) {
                throw error("not a constant of " + type.name(), t);
            }
            // The key is the static field's current object wrapped with the enum type; Expression
            // equality compares mirrors, so a selector holding that same object finds it.
            byValue.put(new ArrayResult(type, (ObjectReference) ((ClassType) type).getValue(constant)), index);
            return;
        }
        // Other labels are parsed as full expressions and must come out as a value node, i.e. a
        // constant.
        CachedEvaluator label = expression();
        if (!(label instanceof Expression)) {
            throw error("constant expected", t);
        }
        if (EvalContext.isStringType(type)) {
            // String labels are keyed by the value's text() in byName.
            byName.put(((Expression) label).text(), index);
            return;
        }
        // The switch kind is the primitive name, or the primitive of one of the four wrappers; an
        // unknown selector type gives null and the label is rejected.
        String kind = type instanceof PrimitiveType ? type.name() : type == null ? null : UNBOXED.get(type.name());
        if (kind == null || !(label instanceof Literal2)) {
            throw error("constant of the type of the switch expected", t);
        }
        Literal2 number = (Literal2) label;
        // The label is converted to the selector's kind so that mirror equality can match at run
        // time, e.g. case 65 in a char switch is stored through asChar; any other kind is stored
        // through asInt.
        byValue.put(kind.equals("char") ? number.asChar() : kind.equals("byte") ? number.asByte()
                : kind.equals("short") ? number.asShort() : number.asInt(), index);
    }

    private BlockEvaluator declaration() throws ResolveException {
        Lexeme start = peek();
        boolean constant = at("final");
        if (constant) {
            next();
        }
        // The first name is taken without a kind check, and qualified parts and [] pairs are
        // appended, e.g. "java.util.List[] a" looks up java.util.List[].
        StringBuilder typeName = new StringBuilder(next().text);
        while (at(".")) {
            next();
            typeName.append('.').append(next().text);
        }
        while (at("[")) {
            next();
            expect("]");
            typeName.append("[]");
        }
        Type type = context.lookupType(typeName.toString());
        if (type == null) {
            throw error("unknown type " + typeName, start);
        }
        List<VariableSpec> specs = new ArrayList<>();
        while (true) {
            // Loops over comma-separated declarators such as "int a = 1, b", all sharing the one
            // type.
            Lexeme name = next();
            if (name.kind != IDENTIFIER) {
                throw error("variable name expected", name);
            }
            CachedEvaluator initializer = null;
            if (at("=")) {
                next();
                initializer = expression();
            }
            specs.add(new VariableSpec(name.text, type, initializer));
            VariableInfo info = new VariableInfo();
            info.type = type;
            info.constant = constant;
            // A name is registered only after its initializer has been parsed, so in "int a = a"
            // the initializer does not see the new a in the declared scopes; a repeated name in
            // one scope replaces the earlier entry.
            declared.peek().put(name.text, info);
            if (!at(",")) {
                break;
            }
            next();
        }
        // All declarators share one binder, which writes to the context's variable map and is
        // constant when the declaration is final.
        return new VariableBinder(context, context.variables, null, constant, specs, locator(start));
    }

    // ---- expressions

    private CachedEvaluator expression() throws ResolveException {
        Lexeme start = peek();
        // Parses the operator expression first; only a following = makes it an assignment target.
        CachedEvaluator target = binary(0);
        if (!at("=")) {
            return target;
        }
        Lexeme operator = next();
        // The assignments flag is checked before the target, so with assignments off any = is
        // rejected whatever its left side is.
        if (!assignmentsAllowed) {
            throw error("assignments are not allowed here", operator);
        }
        if (!(target instanceof VariableHandle)) {
            throw error("a variable is needed on the left of =", operator);
        }
        // Recursing on the right makes assignment right-associative: "a = b = 1" assigns 1 to b,
        // then that to a.
        CachedEvaluator value = expression();
        return ((VariableHandle) target).assign(value, locator(start));
    }

    /** Binary operators by precedence, loosest first. */
    private static final String[][] LEVELS = {{"||"}, {"&&"}, {"|"}, {"^"}, {"&"}, {"==", "!="},
        {"<", ">", "<=", ">="}, {"<<", ">>", ">>>"}, {"+", "-"}, {"*", "/", "%"}};

    /**
     * Each level reads operands at the next tighter level and folds them from the left, so "a - b
     * - c" becomes (a - b) - c; past the last level, unary takes over.
     */
    private CachedEvaluator binary(int level) throws ResolveException {
        if (level == LEVELS.length) {
            return unary();
        }
        Lexeme start = peek();
        CachedEvaluator left = binary(level + 1);
        while (isOperator(peek(), LEVELS[level])) {
            String operator = next().text;
            CachedEvaluator right = binary(level + 1);
            // The span runs from the first operand's first token to the last token read, so it
            // covers the whole chain built so far.
            Locator<EvalContext2> at = locator(start);
            // Levels 0 and 1 (|| and &&) build PrimitiveBooleanSelector nodes, levels 5 and 6
            // (equality and comparison) build TypeLookupFallback nodes, and all the others build
            // TypedBinaryOperation nodes.
            if (level <= 1) {
                left = new PrimitiveBooleanSelector(context, left, right, operator, at);
            } else if (level <= 6 && level >= 5) {
                left = new TypeLookupFallback(context, left, right, operator, at);
            } else {
                left = new TypedBinaryOperation(context, left, right, operator, at, false);
            }
        }
        return left;
    }

    private static boolean isOperator(Lexeme t, String[] operators) {
        // Names and literals never count as operators, so a string literal whose text is "+" is
        // not read as plus.
        if (t.kind == IDENTIFIER || t.kind == NUMBER || t.kind == CHARACTER || t.kind == STRING) {
            return false;
        }
        for (String operator : operators) {
            if (operator.equals(t.text)) {
                return true;
            }
        }
        return false;
    }

    private CachedEvaluator unary() throws ResolveException {
        Lexeme start = peek();
        if (at("!")) {
            next();
            CachedEvaluator operand = unary();
            Type type = operand.getType();
            // An operand whose type is unknown at parse time is let through; a known type must be
            // boolean or Boolean.
            if (type != null && !(type instanceof BooleanType) && !type.name().equals("java.lang.Boolean")) {
                throw error("the operand of ! must be a boolean", start);
            }
            return new NegatedTerm(context, operand, locator(start));
        }
        // A minus directly before a number is folded into the literal, so -2147483648 fits an int
        // even though 2147483648 alone is too large.
        if (at("-") && peek(1).kind == NUMBER) {
            next();
            return number(next(), true);
        }
        if (at("-") || at("~") || at("+")) {
            char sign = next().text.charAt(0);
            CachedEvaluator operand = unary();
            // Other signs apply only to constants, and ~ never to a double or float; a constant
            // that is not numeric, such as a char, is first made an int, so -'a' is an int.
            if (!(operand instanceof Literal2)
                    || sign == '~' && (operand instanceof DoubleLiteral || operand instanceof FloatLiteral)) {
                throw error("the operand of " + sign + " must be a constant of a fitting type", start);
            }
            NumericLiteral number = operand instanceof NumericLiteral ? (NumericLiteral) operand
                    : ((Literal2) operand).asInt();
            if (sign != '+') {
                number.applySign(sign);
            }
            return number;
        }
        // A cast is recognized only with a primitive keyword in the parentheses, and it converts a
        // constant at parse time; (int) x on a variable is rejected.
        if (at("(") && PRIMITIVES.contains(peek(1).text) && peek(2).text.equals(")")) {
            next();
            String type = next().text;
            next();
            CachedEvaluator operand = unary();
            // (boolean) is accepted only on a boolean literal, which is returned unchanged.
            if (type.equals("boolean") && operand instanceof BooleanLiteral) {
                return operand;
            }
            if (type.equals("boolean") || !(operand instanceof Literal2)) {
                throw error("only a constant can be cast here", start);
            }
            return ((Literal2) operand).asType(type);
        }
        CachedEvaluator operand = primary();
        // Only .length may follow, possibly repeated, so field access through a dot is rejected;
        // an operand whose type is unknown is let through.
        while (at(".")) {
            next();
            Lexeme member = next();
            if (!member.text.equals("length")) {
                throw error("only .length can follow an expression", member);
            }
            if (operand.getType() != null && !(operand.getType() instanceof ArrayType)) {
                throw error("length of something that is not an array", member);
            }
            operand = new ArrayLengthEvaluator(context, operand, locator(start));
        }
        return operand;
    }

    private CachedEvaluator primary() throws ResolveException {
        Lexeme t = next();
        switch (t.kind) {
        case NUMBER:
            return number(t, false);
        case CHARACTER:
            // Both quotes are stripped from the span, and the first character after unescaping is
            // the value.
            return new CharLiteral(context, unescape(t.span.start + 1, t.span.end - 1).charAt(0));
        case STRING:
            // Text blocks start with three quotes and are rejected.
            if (t.text.startsWith("\"\"\"")) {
                throw error("text blocks are not evaluated", t);
            }
            // The string is mirrored into the target VM already while parsing.
            return new StringLiteral(context, context.vm.mirrorOf(unescape(t.span.start + 1, t.span.end - 1)));
        case IDENTIFIER:
            return name(t);
        default:
            break;
        }
        switch (t.text) {
        case "true":
            return new BooleanLiteral(context, true);
        case "false":
            return new BooleanLiteral(context, false);
        case "null":
            // null is a value node with no type and no mirror.
            return new ArrayResult(null, null);
        case "this":
            ObjectReference self = context.self();
            // Without a this object, a ThrowingExpression node is built instead of failing the
            // parse.
            return self == null ? new ThrowingExpression(context, locator(t)) : new ArrayResult(self.type(), self);
        case "(":
            // Parentheses leave no node of their own, so "-(1)" still sees a literal.
            CachedEvaluator inner = expression();
            expect(")");
            return inner;
        default:
            throw error("expression expected", t);
        }
    }

    private CachedEvaluator name(Lexeme t) throws ResolveException {
        Locator<EvalContext2> at = locator(t);
        // ArrayDeque iterates from the last pushed scope, so the innermost declaration wins, and
        // names declared by the text hide whatever the context's resolver would find.
        for (Map<String, VariableInfo> block : declared) {
            VariableInfo info = block.get(t.text);
            if (info != null) {
                return context.handleFor(t.text, info, at);
            }
        }
        return context.resolverFor(t.text).resolve(at, context);
    }

    private Literal number(Lexeme t, boolean negative) throws ResolveException {
        // Underscores are dropped first, so 1_000 reads as 1000.
        String text = t.text.replace("_", "");
        String lower = text.toLowerCase();
        boolean hex = lower.startsWith("0x");
        char last = lower.charAt(lower.length() - 1);
        try {
            // Hex numbers are floating only with a p exponent, because their digits may contain e,
            // f or d: 0x1d is the int 29, while 1d is a double.
            if (hex ? lower.contains("p") : lower.contains(".") || lower.contains("e") || last == 'f' || last == 'd') {
                String signed = negative ? "-" + text : text;
                return last == 'f' ? new FloatLiteral(context, Float.parseFloat(signed))
                        : new DoubleLiteral(context, Double.parseDouble(signed));
            }
            boolean isLong = last == 'l';
            String digits = isLong ? lower.substring(0, lower.length() - 1) : lower;
            int radix = 10;
            if (hex || digits.startsWith("0b")) {
                radix = hex ? 16 : 2;
                digits = digits.substring(2);
            } else if (digits.length() > 1 && digits.startsWith("0")) {
                radix = 8;
            }
            BigInteger value = new BigInteger(digits, radix);
            int bits = isLong ? 64 : 32;
            // Decimal numbers carry their sign and must fit one bit less, the sign bit. Hex, octal
            // and binary may use every bit: 0xFFFFFFFF has bit length 32, passes, and casts to the
            // int -1.
            if (radix == 10) {
                value = negative ? value.negate() : value;
                bits--;
            }
            if (value.bitLength() > bits) {
                throw error("number too large: " + t.text, t);
            }
            // For decimal numbers the sign is already in the value; for others it is applied after
            // the width check, e.g. -0x1 gives -1.
            long result = (negative && radix != 10 ? -1 : 1) * value.longValue();
            return isLong ? new LongLiteral(context, result) : new IntLiteral(context, (int) result);
        } catch (NumberFormatException e) {
            throw error("malformed number " + t.text, t);
        }
    }

    /** The characters from start to end (inclusive) of the text with their escape sequences replaced. */
    private String unescape(int start, int end) {
        // Unicode escapes are decoded first, then backslash escapes; a lone backslash at the end
        // is kept as it is.
        String raw = end < start ? "" : JavaLexer.decodeUnicodeEscapes(source, start, end);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c != '\\' || i + 1 == raw.length()) {
                sb.append(c);
                continue;
            }
            char e = raw.charAt(++i);
            switch (e) {
            case 'b': sb.append('\b'); break;
            case 't': sb.append('\t'); break;
            case 'n': sb.append('\n'); break;
            case 'f': sb.append('\f'); break;
            case 'r': sb.append('\r'); break;
            case 's': sb.append(' '); break;
            default:
                // An octal escape takes up to three digits when it starts with 0 to 3 and up to
                // two otherwise, so its value never exceeds 255, e.g. \101 gives char 65.
                if (e >= '0' && e <= '7') {
                    int value = e - '0';
                    int max = e <= '3' ? 2 : 1;
                    while (max-- > 0 && i + 1 < raw.length() && raw.charAt(i + 1) >= '0' && raw.charAt(i + 1) <= '7') {
                        value = value * 8 + raw.charAt(++i) - '0';
                    }
                    sb.append((char) value);
                } else {
                    // Any other escaped character stands for itself, which covers \\, \" and \'.
                    sb.append(e);
                }
            }
        }
        return sb.toString();
    }

    // ---- tokens

    private Lexeme peek() {
        return peek(0);
    }

    private Lexeme peek(int ahead) {
        // Lookahead beyond the end is clamped to the end token, so callers can peek several tokens
        // ahead without a range check.
        return tokens.get(Math.min(position + ahead, tokens.size() - 1));
    }

    private Lexeme next() {
        Lexeme t = peek();
        if (t.kind != 0) {
            position++;
        }
        return t;
    }

    private boolean at(String text) {
        Lexeme t = peek();
        // String and char literals never match, so a string whose text equals a keyword or symbol
        // is not read as one.
        return t.text.equals(text) && t.kind != STRING && t.kind != CHARACTER;
    }

    private void expect(String text) throws ResolveException {
        if (!at(text)) {
            throw error("'" + text + "' expected", peek());
        }
        next();
    }

    /** Span from the given token to the last one read. */
    private Locator<EvalContext2> locator(Lexeme start) {
        // The span runs from the start token to the end of the last token consumed; when nothing
        // has been consumed since the start token, Math.max keeps the span at least at the start
        // token's first character.
        int end = position > 0 ? tokens.get(position - 1).span.end : start.span.end;
        return new Locator<>(start.span, start.span.start, Math.max(end, start.span.start));
    }

    private ResolveException error(String message, Lexeme at) {
        // The lexer formats the message with the token's span; its result, with the error prefix
        // added, becomes the exception's message.
        lexer.reportErrorSpan(message, at.span);
        return new ResolveException(errorPrefix + lexer.getResult());
    }
}
