/*
 * An immutable holder for the inputs of one viewer update. It keeps the value, the type that
 * getEffectiveDeclaredType returns, and the raw index-expression text. When that text is null,
 * IndexItem.evalIndexExpressions returns an empty list for it.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/** The value a viewer shows in one update. */
public class ViewerValueData {
    private final Value value;
    private final Type declaredType;
    private final String indexExpressions;

    public ViewerValueData(Value value, Type declaredType, String indexExpressions) {
        this.value = value;
        this.declaredType = declaredType;
        this.indexExpressions = indexExpressions;
    }

    public Value getValue() {
        return value;
    }

    /** The declared type of the expression, or the value's own type where none is declared. */
    public Type getEffectiveDeclaredType() {
        return declaredType;
    }

    /** The index expressions shown on the value's elements, or null. */
    public String getIndexExpressions() {
        return indexExpressions;
    }
}
