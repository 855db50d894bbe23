/*
 * Immutable result holder: the three final fields are set only by the constructor, and the getters
 * return them unchanged with no null checks, so a null value or type passes straight through.
 */
package solsavo.viewer.jgrdi;

/** Result of an evaluation: the value, its static type, and whether the text was a constructor call. */
public class ValueAndType {
    private final Value value;
    private final Type type;
    private final boolean constructor;

    public ValueAndType(Value value, Type type, boolean constructor) {
        this.value = value;
        this.type = type;
        this.constructor = constructor;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    public boolean isConstructor() {
        return constructor;
    }
}
