/*
 * A separate subclass of ExceptionResult lets callers tell an evaluation that was not carried out
 * from other exception results; the VM, description and exception object pass straight through.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.VirtualMachine;

/** Result of an evaluation that could not be carried out in the debugged VM (aborted, timed out, refused). */
public class InvocationError extends ExceptionResult {
    public InvocationError(VirtualMachine vm, String description, ObjectReference exceptionObject) {
        super(vm, description, exceptionObject);
    }
}
