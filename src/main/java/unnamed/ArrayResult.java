/*
 * Wraps an object reference as an evaluation result; mirror returns the reference itself, and text
 * uses String.valueOf, so a null reference shows as "null".
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

/** An object (an array, a boxed value ...) during evaluation; value is null for null. */
class ArrayResult extends Expression {
    final ObjectReference value;

    ArrayResult(Type type, ObjectReference value) {
        super(type);
        this.value = value;
    }

    @Override
    public Value mirror() {
        return value;
    }

    @Override
    public String text() {
        return String.valueOf(value);
    }
}
