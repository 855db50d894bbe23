/*
 * Evaluates a variable node in one of two modes: a read through the reader supplier, or an
 * assignment that holds the value node to store through the setter. assign copies every part
 * except the value and the locator, so the read node and the write node share one reader and one
 * setter. For an assignment, compute coerces the value to the variable's type before storing it
 * and returns the coerced expression.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.function.Supplier;

/**
 * A node standing for a variable (one declared by evaluated code, a local of the stack frame, a named value given
 * with the expression, a field): it reads the variable, or, made by {@link #assign}, stores a value into it.
 */
final class VariableHandle extends CachedEvaluator {
    private final EvalContext context;
    private final String name;
    private final Supplier<Value> reader;
    private final ValueSetter setter;
    private final CachedEvaluator assigned;

    VariableHandle(EvalContext context, String name, Type type, Supplier<Value> reader, ValueSetter setter,
                   CachedEvaluator assigned, Locator<?> locator) {
        super(locator);
        this.context = context;
        this.name = name;
        this.reader = reader;
        this.setter = setter;
        this.assigned = assigned;
        setType(type);
        // A plain read is marked simple; an assignment node is not.
        setSimple(assigned == null);
    }

    /** The assignment of the given value to this variable. */
    VariableHandle assign(CachedEvaluator value, Locator<?> locator) {
        return new VariableHandle(context, name, getType(), reader, setter, value, locator);
    }

    @Override
    public Expression compute() throws EvalException, EvalAbortException {
        if (assigned != null) {
            // Coercion happens before the store, so a value of another type is converted first,
            // and the converted value is also the result of the assignment.
            Expression value = context.coerce(getType(), assigned);
            setter.set(value.mirror());
            return value;
        }
        Value value = reader.get();
        // A Sentinel from the reader marks a variable that has no value yet; it becomes an
        // evaluation error that names the variable.
        if (value instanceof Sentinel) {
            throw new EvalException(context, "variable " + name + " might not have been initialized");
        }
        return context.wrap(value, getType());
    }

    @Override
    public boolean computeConstant() {
        // Never constant, because the variable's value can change between evaluations.
        return false;
    }
}
