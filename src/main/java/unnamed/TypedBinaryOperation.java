/*
 * Evaluates a binary operator on debugger values through the JDI. getType derives the static
 * result type from the operand types without evaluating anything. compute evaluates both operands
 * and tries string concatenation, then reference equality, then unboxing, then boolean operators,
 * and finally numeric work. The numeric work is done in long or double and narrowed to the
 * promoted kind, with comparisons coming back as 1 or 0 and turned into booleans.
 */
package unnamed;

import com.sun.jdi.BooleanType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.FloatType;
import com.sun.jdi.LongType;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Type;

import java.util.Objects;

/**
 * A binary operator of Java on primitive values (after unboxing), on strings ({@code +}) and on references
 * ({@code ==}, {@code !=}); the result type follows from the operand types as in Java.
 */
class TypedBinaryOperation extends BinaryOperation {
    /**
     * Supplies type lookup, string mirrors in the target VM, unboxing and the owner of every
     * literal built here.
     */
    final EvalContext context;

    TypedBinaryOperation(EvalContext context, CachedEvaluator left, CachedEvaluator right, String operator,
                         Locator<?> locator, boolean simple) {
        super(left, right, operator, locator, simple);
        this.context = context;
    }

    /** Type of the result for operands of the given types. */
    public Type resultType(Type leftType, Type rightType) {
        // The order of checks matters. Comparisons win first, so boolean == boolean is boolean.
        // Next comes + with a String on either side (1 + "a" is String), then boolean operands,
        // then shifts, then numeric promotion.
        if (isComparison()) {
            return context.lookupType("boolean");
        }
        if (operator.equals("+") && (EvalContext.isStringType(leftType) || EvalContext.isStringType(rightType))) {
            return context.lookupType("java.lang.String");
        }
        if (leftType instanceof BooleanType) {
            return leftType;
        }
        if (operator.startsWith("<<") || operator.startsWith(">>")) {
            // Only the left operand decides a shift's type: long << int is long, int << long is
            // int.
            return context.lookupType(leftType instanceof LongType ? "long" : "int");
        }
        return context.lookupType(promoted(leftType, rightType));
    }

    @Override
    public Type getType() {
        // Computed once and stored through setType. Later calls return the stored type.
        if (type == null) {
            setType(resultType(left.getType(), right.getType()));
        }
        return type;
    }

    private boolean isComparison() {
        return operator.equals("==") || operator.equals("!=") || operator.equals("<") || operator.equals(">")
                || operator.equals("<=") || operator.equals(">=");
    }

    /**
     * The widest type wins. int + long gives "long", and byte, short, char and int all fall
     * through to "int".
     */
    private static String promoted(Type a, Type b) {
        if (a instanceof DoubleType || b instanceof DoubleType) {
            return "double";
        }
        if (a instanceof FloatType || b instanceof FloatType) {
            return "float";
        }
        return a instanceof LongType || b instanceof LongType ? "long" : "int";
    }

    @Override
    public Expression compute() throws EvalException, EvalAbortException {
        // Both sides are always evaluated, left first, before the operator is looked at.
        Expression a = left.evaluate();
        Expression b = right.evaluate();
        // Either side being a string literal makes + a concatenation. Both sides are turned to
        // text and the joined string is mirrored into the target VM.
        if (operator.equals("+") && (a instanceof StringLiteral || b instanceof StringLiteral)) {
            return new StringLiteral(context, context.vm.mirrorOf(context.textOf(a) + context.textOf(b)));
        }
        boolean equality = operator.equals("==") || operator.equals("!=");
        // Two non-primitive operands are compared as object mirrors, as Java does, so two boxed
        // Integers compare identity, not value. Equal mirrors give true for == and false for !=.
        if (equality && !(a.getType() instanceof PrimitiveType) && !(b.getType() instanceof PrimitiveType)) {
            return new BooleanLiteral(context, Objects.equals(a.mirror(), b.mirror()) == operator.equals("=="));
        }
        // Reached with at least one primitive. Unboxing both lets Integer == int compare values.
        a = context.unbox(a);
        b = context.unbox(b);
        if (a instanceof BooleanLiteral && b instanceof BooleanLiteral) {
            return logical(((BooleanLiteral) a).value, ((BooleanLiteral) b).value);
        }
        // Whatever still is not a Literal2 is rejected, and the message names both operand types.
        if (!(a instanceof Literal2) || !(b instanceof Literal2)) {
            throw new EvalException(context, "bad operand types for " + operator + ": " + a.getType().name()
                    + ", " + b.getType().name());
        }
        Literal2 x = (Literal2) a;
        Literal2 y = (Literal2) b;
        if (operator.startsWith("<<") || operator.startsWith(">>")) {
            // The shift distance is read as a long from the right operand whatever its type.
            return shift(x, y.asLong().value);
        }
        String kind = promoted(x.getType(), y.getType());
        if (kind.equals("double") || kind.equals("float")) {
            // float and double are both computed in double. The promoted kind then picks the
            // literal, and a float result is narrowed, so 1.5f < 2 gives 1, which becomes true.
            double result = arithmetic(x.asDouble().value, y.asDouble().value);
            if (isComparison()) {
                return new BooleanLiteral(context, result != 0);
            }
            return kind.equals("double") ? new DoubleLiteral(context, result) : new FloatLiteral(context, (float) result);
        }
        long p = x.asLong().value;
        long q = y.asLong().value;
        // Only integral / and % check for zero. Floating division by zero is left to give Infinity
        // or NaN.
        if ((operator.equals("/") || operator.equals("%")) && q == 0) {
            throw new EvalException(context, "/ by zero");
        }
        // Computing in long and then casting reproduces int overflow. Integer.MAX_VALUE + 1
        // becomes 2147483648L, and the cast to int gives -2147483648, as Java's int arithmetic
        // does.
        long result = integral(p, q);
        if (isComparison()) {
            return new BooleanLiteral(context, result != 0);
        }
        return kind.equals("long") ? new LongLiteral(context, result) : new IntLiteral(context, (int) result);
    }

    private Expression logical(boolean p, boolean q) throws EvalException {
        switch (operator) {
        case "&": return new BooleanLiteral(context, p & q);
        case "|": return new BooleanLiteral(context, p | q);
        case "^":
        // != on booleans falls through to exclusive or, which gives the same truth table.
        case "!=": return new BooleanLiteral(context, p ^ q);
        case "==": return new BooleanLiteral(context, p == q);
        // Any operator not listed here, such as < on two booleans, is rejected.
        default: throw new EvalException(context, "bad operand types for " + operator + ": boolean, boolean");
        }
    }

    /** Result of the operator on floating-point operands; comparisons give 1 for true and 0 for false. */
    private double arithmetic(double p, double q) throws EvalException {
        switch (operator) {
        case "+": return p + q;
        case "-": return p - q;
        case "*": return p * q;
        case "/": return p / q;
        case "%": return p % q;
        case "<": return p < q ? 1 : 0;
        case ">": return p > q ? 1 : 0;
        case "<=": return p <= q ? 1 : 0;
        case ">=": return p >= q ? 1 : 0;
        case "==": return p == q ? 1 : 0;
        case "!=": return p != q ? 1 : 0;
        // The bitwise operators have no floating case and end here.
        default: throw new EvalException(context, "bad operand types for " + operator + ": floating point");
        }
    }

    /** Result of the operator on integral operands; comparisons give 1 for true and 0 for false. */
    private long integral(long p, long q) throws EvalException {
        switch (operator) {
        case "+": return p + q;
        case "-": return p - q;
        case "*": return p * q;
        case "/": return p / q;
        case "%": return p % q;
        case "&": return p & q;
        case "|": return p | q;
        case "^": return p ^ q;
        case "<": return p < q ? 1 : 0;
        case ">": return p > q ? 1 : 0;
        case "<=": return p <= q ? 1 : 0;
        case ">=": return p >= q ? 1 : 0;
        case "==": return p == q ? 1 : 0;
        case "!=": return p != q ? 1 : 0;
        default: throw new EvalException(context, "bad operand types for " + operator);
        }
    }

    private Expression shift(Literal2 value, long distance) throws EvalException {
        if (value instanceof LongLiteral) {
            long v = ((LongLiteral) value).value;
            switch (operator) {
            // A long value keeps Java's masking, using the low six bits of the distance.
            case "<<": return new LongLiteral(context, v << distance);
            case ">>": return new LongLiteral(context, v >> distance);
            // The default branch performs the unsigned right shift, which is where >>> arrives.
            default: return new LongLiteral(context, v >>> distance);
            }
        }
        if (value instanceof DoubleLiteral || value instanceof FloatLiteral) {
            // Floating-point left operands cannot be shifted.
            throw new EvalException(context, "bad operand type for " + operator + ": " + value.getType().name());
        }
        // byte, short, char and int are shifted as int, so the result is int, and only the low
        // five bits of the distance count: 1 << 33 gives 2.
        int v = value.asInt().value;
        switch (operator) {
        case "<<": return new IntLiteral(context, v << distance);
        case ">>": return new IntLiteral(context, v >> distance);
        default: return new IntLiteral(context, v >>> distance);
        }
    }
}
