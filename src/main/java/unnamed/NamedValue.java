/*
 * Pairs a debugger value with the name an evaluated expression can refer to it by.
 */
package unnamed;

import com.sun.jdi.Value;

/** A value given to an evaluation under a name that the evaluated text may use. */
public final class NamedValue {
    private final String name;
    private final Value value;

    public NamedValue(String name, Value value) {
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
