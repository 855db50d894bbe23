/*
 * Carries a failure description as a JDI Value, so it can travel wherever evaluation results go.
 * ExpressionEvaluator.evaluate builds it with a null exception object when the evaluated code
 * throws EvalException. type() reports the exception object's type, or null when there is no
 * object. toString returns the description, so displaying the value shows the message.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

/** Result of an evaluation whose code failed as Java would at run time; the exception object may be null. */
public class ExceptionResult implements Value {
    private final VirtualMachine vm;
    private final String description;
    private final ObjectReference exceptionObject;

    public ExceptionResult(VirtualMachine vm, String description, ObjectReference exceptionObject) {
        this.vm = vm;
        this.description = description;
        this.exceptionObject = exceptionObject;
    }

    public String getDescription() {
        return description;
    }

    public ObjectReference getExceptionObject() {
        return exceptionObject;
    }

    @Override
    public Type type() {
        return exceptionObject == null ? null : exceptionObject.type();
    }

    @Override
    public VirtualMachine virtualMachine() {
        return vm;
    }

    @Override
    public String toString() {
        return description;
    }
}
