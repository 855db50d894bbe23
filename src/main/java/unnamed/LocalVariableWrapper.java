/*
 * Wraps a JDI local variable so that it can be passed as the viewer's LocalVariable, and gives the
 * wrapped mirror back unchanged.
 */
package unnamed;

import solsavo.viewer.jgrdi.LocalVariable;

/** A local variable of a stack frame, over its JDI mirror. */
public class LocalVariableWrapper implements LocalVariable {
    private final com.sun.jdi.LocalVariable variable;

    public LocalVariableWrapper(com.sun.jdi.LocalVariable variable) {
        this.variable = variable;
    }

    @Override
    public Object getNativeLocalVariable() {
        return variable;
    }
}
