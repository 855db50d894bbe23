/*
 * Wraps a JDI string reference as an evaluation value typed java.lang.String.
 */
package unnamed;

import com.sun.jdi.StringReference;
import com.sun.jdi.Value;

/** A string value during evaluation; value is null for a null string. */
class StringLiteral extends Expression {
    final StringReference value;

    StringLiteral(EvalContext context, StringReference value) {
        super(context.lookupType("java.lang.String"));
        this.value = value;
    }

    @Override
    public Value mirror() {
        return value;
    }

    @Override
    public String text() {
        // A null reference prints as the word null; otherwise value() gets the string's contents
        // from the target VM.
        return value == null ? "null" : value.value();
    }
}
