/*
 * A constructed value is already typed and marked simple, compute returns the node itself, and
 * computeConstant is always true, so an expression tree can end at a value. equals and hashCode
 * both go through mirror, which keeps them consistent when values serve as HashMap keys, as in the
 * byValue map of a switch.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.Objects;

/** A value during evaluation; as a node it evaluates to itself, so constants need no node of their own. */
abstract class Expression extends CachedEvaluator {
    Expression(Type type) {
        super(null);
        setType(type);
        setSimple(true);
    }

    /** The value in the debugged VM. */
    public abstract Value mirror();

    /** The value as text. */
    public abstract String text();

    @Override
    public Expression compute() {
        return this;
    }

    @Override
    public boolean computeConstant() {
        return true;
    }

    /** Values are equal when their mirrors are; case labels of a switch are looked up this way. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Expression && Objects.equals(mirror(), ((Expression) other).mirror());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mirror());
    }
}
