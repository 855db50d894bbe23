/*
 * A subclass supplies the store; evaluation errors and aborts pass through to the caller.
 */
package unnamed;

import com.sun.jdi.Value;

/** Stores a value into what a name stands for. */
abstract class ValueSetter {
    public abstract void set(Value value) throws EvalException, EvalAbortException;
}
