/*
 * Bundles one evaluation outcome, a JDI value with its type and a set of ParenPolicy flags, fixed
 * at construction and read through the getters and hasFlag.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.EnumSet;

/** Outcome of {@link ExpressionEvaluator#evaluate}: the value (or an {@link ExceptionResult} / {@link InvocationError}) and type. */
public final class ExpressionResult {
    private final Value value;
    private final Type type;
    /**
     * Stored as given, not copied, so later changes to the caller's set show in hasFlag.
     */
    private final EnumSet<ParenPolicy> flags;

    ExpressionResult(Value value, Type type, EnumSet<ParenPolicy> flags) {
        this.value = value;
        this.type = type;
        this.flags = flags;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    public boolean hasFlag(ParenPolicy flag) {
        return flags.contains(flag);
    }
}
