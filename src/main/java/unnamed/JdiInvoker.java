/*
 * Runs the invoke dialog's calls in the debugged VM. Argument expressions are evaluated as a task
 * posted to the session, and the call itself runs on a new daemon thread through the session's
 * stopped thread. Constructed objects go into a static map shared by every instance, which also
 * feeds name proposals, argument choices and type choices. Results and failures both reach the
 * dialog through the done handler, with null for success; a successful call also prints a line
 * through the controls.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

/**
 * Calls constructors and methods in the debugged program for the invoke dialog. The arguments are
 * Java expressions evaluated in the chosen stack frame; a new object is kept in the workbench under
 * the name given, and the result is written to the program output.
 */
final class JdiInvoker implements ArgProvider {
    /** The objects made in the workbench, by name; they are kept from the garbage collector. */
    private static final Map<String, ObjectReference> WORKBENCH = new ConcurrentHashMap<>();

    private final DebugSession session;
    private final SessionControls controls;

    JdiInvoker(DebugSession session, SessionControls controls) {
        this.session = session;
        this.controls = controls;
    }

    @Override
    public String resolveDefault(String typeName, String current) {
        // A typed name is kept unless a workbench object already has it; otherwise a fresh name is
        // made.
        if (current != null && !current.isEmpty() && !WORKBENCH.containsKey(current)) {
            return current;
        }
        // Example: java.util.ArrayList gives arrayList plus the first free number from 1, so
        // arrayList1; a name ending in a dot gives object1.
        String simple = typeName.substring(typeName.lastIndexOf('.') + 1);
        String base = simple.isEmpty() ? "object" : simple.substring(0, 1).toLowerCase(Locale.ROOT) + simple.substring(1);
        int n = 1;
        while (WORKBENCH.containsKey(base + n)) {
            n++;
        }
        return base + n;
    }

    @Override
    public boolean canInvoke() {
        return controls.canInvoke();
    }

    /**
     * Evaluates the arguments on the session's thread, then calls the member in a thread of its own
     * (so that the program can stop at breakpoints in it). Generic type arguments are not needed at
     * run time and are not passed.
     */
    @Override
    public void execute(MemberInfo member, String[] typeArguments, String[] arguments, Object target, boolean debug,
            boolean passThrough, String resultName, String memberName, StringHandler done, Component parent) {
        // The member must be a JdiMember; any other MemberInfo fails this cast before a task is
        // posted.
        Method method = ((JdiMember) member).getMethod();
        session.postTask(context -> {
            ThreadReference thread = session.getStoppedThread();
            // With no context or no stopped thread, the call is refused with a message.
            if (context == null || thread == null) {
                done.handle("The program is running.");
                return true;
            }
            List<Value> values = new ArrayList<>();
            try {
                List<String> types = method.argumentTypeNames();
                // Each argument is evaluated in order and converted to its parameter type name;
                // the first failure ends the whole call with its message and nothing is invoked.
                for (int i = 0; i < arguments.length; i++) {
                    values.add(JdiNodeModel.convert(thread.virtualMachine(), session.evaluate(arguments[i]).getValue(),
                            types.get(i)));
                }
            } catch (ResolveException | RuntimeException e) {
                done.handle(ExceptionMessages.messageOf(e));
                return true;
            }
            // The converted values and the stopped thread are captured here, and the call runs on
            // them after this task has returned.
            Thread caller = new Thread(() -> call(method, target, values, thread, debug, passThrough, resultName, done),
                    "Debugger call " + memberName);
            // As a daemon, the call thread does not keep the debugger's JVM alive.
            caller.setDaemon(true);
            caller.start();
            return true;
        });
    }

    private void call(Method method, Object target, List<Value> values, ThreadReference thread, boolean debug,
            boolean passThrough, String resultName, StringHandler done) {
        // With single-threaded invocation only the invoking thread resumes during the call;
        // passThrough lets all threads run.
        int options = passThrough ? 0 : ObjectReference.INVOKE_SINGLE_THREADED;
        // When not debugging, breakpoints are held for the call; the finally block releases the
        // hold on every path.
        if (!debug) {
            controls.holdBreakpoints(true);
        }
        try {
            String line;
            if (method.isConstructor()) {
                // Constructors go through newInstance on the declaring class, which is cast to
                // ClassType.
                ObjectReference object = ((ClassType) method.declaringType()).newInstance(thread, method, values, options);
                // Collection is disabled so that the object stays alive while the workbench keeps
                // it; an existing entry with the same name is replaced.
                object.disableCollection();
                WORKBENCH.put(resultName, object);
                line = resultName + " = " + JdiNodeModel.textOf(object);
            } else {
                // Static methods are called on the declaring class and instance methods on target,
                // which must then be an ObjectReference.
                Value result = method.isStatic()
                        ? ((ClassType) method.declaringType()).invokeMethod(thread, method, values, options)
                        : ((ObjectReference) target).invokeMethod(thread, method, values, options);
                line = method.name() + "(...) = " + JdiNodeModel.textOf(result);
            }
            // The line is printed before done is called, so the output appears before the dialog
            // learns the call succeeded.
            controls.print(line);
            done.handle(null);
        } catch (Exception e) {
            done.handle(ExceptionMessages.messageOf(e));
        } finally {
            controls.holdBreakpoints(false);
        }
    }

    /** The names of the visible variables and of the workbench objects of the argument's type. */
    @Override
    public List<String> listChoices(MemberInfo member, int argument) {
        // argument is an index into the method's parameter type names.
        String type = ((JdiMember) member).getMethod().argumentTypeNames().get(argument);
        List<String> choices = new ArrayList<>();
        ThreadReference thread = session.getStoppedThread();
        if (thread != null) {
            try {
                StackFrame frame = thread.frame(0);
                for (LocalVariable variable : frame.visibleVariables()) {
                    if (variable.typeName().equals(type)) {
                        choices.add(variable.name());
                    }
                }
            } catch (AbsentInformationException | com.sun.jdi.IncompatibleThreadStateException
                    | com.sun.jdi.InvalidStackFrameException e) {
                // No variables to offer.
                choices.clear();
            }
        }
        // Workbench objects match by the exact name of their runtime type, so an object of a
        // subclass is not offered for a parameter of its superclass type.
        for (Map.Entry<String, ObjectReference> object : WORKBENCH.entrySet()) {
            if (object.getValue().referenceType().name().equals(type)) {
                choices.add(object.getKey());
            }
        }
        return choices;
    }

    /** The types of the workbench objects, and Object. */
    @Override
    public List<String> listParamChoices(String owner, int parameter) {
        // The set merges objects that share a type, always includes java.lang.Object, and
        // sort(null) puts the names in natural (alphabetical) order.
        Set<String> types = new HashSet<>();
        types.add("java.lang.Object");
        for (ObjectReference object : WORKBENCH.values()) {
            types.add(object.referenceType().name());
        }
        List<String> sorted = new ArrayList<>(types);
        sorted.sort(null);
        return sorted;
    }
}
