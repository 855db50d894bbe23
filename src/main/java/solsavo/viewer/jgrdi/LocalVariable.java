/*
 * A handle from DebugContext.getLocalVariables that is passed back to DebugContext.getValue.
 */
package solsavo.viewer.jgrdi;

public interface LocalVariable {
    Object getNativeLocalVariable();
}
