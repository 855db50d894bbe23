/*
 * Base for primitive values during evaluation; the constructor passes the JDI type to Expression.
 */
package unnamed;

import com.sun.jdi.Type;

/** A primitive value during evaluation. */
abstract class Literal extends Expression {
    Literal(EvalContext context, Type type) {
        super(type);
    }

    /** Signature letter of the primitive type. */
    public abstract String suffix();
}
