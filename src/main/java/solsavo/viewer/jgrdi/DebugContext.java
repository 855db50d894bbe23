/*
 * The contract viewers use to reach the suspended program. Through it they evaluate text
 * expressions to a ValueAndType, fetch local variables and their values, look up types by
 * qualified name, and create null or primitive values. adjustForScope picks the frame to work in,
 * and restoreDefaultScope resets that choice. IndexItem evaluates with every optional argument
 * null and converts the result with Value.toInt.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/** The place in a suspended debugged program (thread and stack frame) that viewers read and evaluate in. */
public interface DebugContext {
    /** Moves to the first stack frame whose scope includes the given scope; false if none does. */
    boolean adjustForScope(Scope scope, ScopeTest scopeTest);

    /** Null when methods can be invoked and expressions evaluated now, else the reason why not. */
    String canInvokeOrEval();

    Value createNullValue();

    Value createPrimitiveValue(String typeName, String valueText) throws ViewerException;

    /**
     * locals binds extra names for the expression, and expectedType may be null, as IndexItem
     * passes it.
     */
    ValueAndType evaluate(String expression, Value classObject, NameToValue[] locals, Value thisObject,
                          Type expectedType, boolean tellOtherThreadsAboutChanges) throws ViewerException;

    Type getContextClass();

    Scope getContextScope();

    LocalVariable[] getLocalVariables() throws LocalsNotAvailableException;

    int getTargetMajorVersionNumber();

    Type getType(String qualifiedName) throws NoSuchTypeException;

    Value getValue(LocalVariable local);

    void restoreDefaultScope();

    String getArrayElementTypeName(String typeName);

    boolean isObjectName(String typeName);

    boolean isArrayName(String typeName);

    boolean isDalvikVM();
}
