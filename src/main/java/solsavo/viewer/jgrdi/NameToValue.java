/*
 * An immutable pair stored without checks; a null name or value is kept exactly as given.
 */
package solsavo.viewer.jgrdi;

/** A name bound to a value, passed to {@link DebugContext#evaluate} as a local of the expression. */
public class NameToValue {
    private final String name;
    private final Value value;

    public NameToValue(String name, Value value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Value getValue() {
        return value;
    }
}
