/*
 * Wraps a JDI method mirror as the viewer's Constructor; getNativeConstructor returns that same
 * Method to code that needs JDI itself.
 */
package unnamed;

import solsavo.viewer.jgrdi.Constructor;

/** A constructor of the debugged program, over the JDI mirror of its {@code <init>} method. */
public class JdiConstructor implements Constructor {
    private final com.sun.jdi.Method constructor;

    public JdiConstructor(com.sun.jdi.Method constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object getNativeConstructor() {
        return constructor;
    }
}
