/*
 * Marks literal values that can take a unary minus or complement in place, without type promotion.
 */
package unnamed;

import com.sun.jdi.Type;

/** A value of a type that unary minus and complement apply to without promotion. */
abstract class NumericLiteral extends Literal2 {
    NumericLiteral(EvalContext context, Type type) {
        super(context, type);
    }

    /** Applies a unary '-' or '~' to this value in place. */
    public abstract void applySign(char sign);
}
