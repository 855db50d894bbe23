/*
 * Backs the value-and-index dialog for new arrays: valueFor proposes a free variable name,
 * loadChoices offers existing variables of the element type, and setValue builds the array in the
 * stopped thread's VM. setValue looks up the array type, loading it if needed, and makes an array
 * of the given length. It then evaluates each non-empty element expression against the top frame
 * and stores the result, and finally declares the array under the chosen name. Every outcome is
 * reported through the done handler, with null meaning success.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * Makes arrays in the debugged program for the value and index dialog: the title and the target are
 * the element type, the index is the length, the elements are Java expressions evaluated in the
 * stopped frame. The array joins the variables of the session's evaluations under the name given.
 */
final class JdiArrayMaker implements ValueProvider {
    private static final Map<String, String> PRIMITIVES = Map.of("boolean", "Z", "byte", "B", "char", "C",
            "short", "S", "int", "I", "long", "J", "float", "F", "double", "D");

    /** The session the evaluations load classes through (null: none are loaded). */
    private final DebugSession session;
    /**
     * The session's variables by name; name proposals, choices and the evaluation context all read
     * this map.
     */
    private final Map<String, VariableInfo> variables;
    /**
     * Asked on each call, because the program may be running (null) or stopped in another thread
     * by then.
     */
    private final Supplier<ThreadReference> stoppedThread;

    JdiArrayMaker(DebugSession session, Map<String, VariableInfo> variables, Supplier<ThreadReference> stoppedThread) {
        this.session = session;
        this.variables = variables;
        this.stoppedThread = stoppedThread;
    }

    @Override
    public String valueFor(String typeName, String current) {
        // A name the user typed is kept unless it already names a session variable; in that case a
        // fresh name is proposed.
        if (current != null && !current.isEmpty() && !variables.containsKey(current)) {
            return current;
        }
        // Example: java.lang.String becomes String and int[] becomes int, giving the bases
        // stringArray and intArray. The first free number from 1 is then appended, so
        // stringArray1, or stringArray2 if that is taken.
        String simple = typeName.substring(typeName.lastIndexOf('.') + 1).replace("[]", "");
        String base = simple.substring(0, 1).toLowerCase(Locale.ROOT) + simple.substring(1) + "Array";
        int n = 1;
        while (variables.containsKey(base + n)) {
            n++;
        }
        return base + n;
    }

    /** The names of the frame's visible variables and of the session's variables of the element type. */
    @Override
    public List<String> loadChoices(String typeName, int index) {
        List<String> choices = new ArrayList<>();
        // Only the top frame of the stopped thread is searched; with no stopped thread, only
        // session variables are offered.
        ThreadReference thread = stoppedThread.get();
        if (thread != null) {
            try {
                // A frame variable matches only when its type name equals the element type name
                // exactly.
                for (LocalVariable variable : thread.frame(0).visibleVariables()) {
                    if (variable.typeName().equals(typeName)) {
                        choices.add(variable.name());
                    }
                }
            } catch (AbsentInformationException | com.sun.jdi.IncompatibleThreadStateException
                    | com.sun.jdi.InvalidStackFrameException e) {
                // No variables of the frame to offer.
                choices.clear();
            }
        }
        // Session variables with no recorded type are skipped.
        variables.forEach((name, info) -> {
            if (info.type != null && info.type.name().equals(typeName)) {
                choices.add(name);
            }
        });
        return choices;
    }

    /** Makes the array; an array type the program has not loaded yet is loaded by Class.forName. */
    @Override
    public void setValue(Object target, int index, String name, String[] elements, StringHandler done, Component parent) {
        String typeName = (String) target;
        ThreadReference thread = stoppedThread.get();
        // Nothing can be evaluated while the program runs, so the dialog is told this and no array
        // is made.
        if (thread == null) {
            done.handle("The program is running.");
            return;
        }
        ComponentHolder frame = new ComponentHolder(thread, 0);
        // Forcing class loading lets the type lookup and the element evaluations load classes the
        // program has not touched yet.
        EnumSet<ClassLoadOption> loading = EnumSet.of(ClassLoadOption.FORCE_CLASS_LOADING);
        EvalContext context = new EvalContext(thread.virtualMachine(), session, frame, null, null, null, variables,
                loading, thread.name(), new Cancellation(DebugSession.EVALUATION_TIME_LIMIT));
        try {
            // The VM may already know the array type; only if it does not is the type loaded by
            // descriptor, for example "[I" for int or "[Ljava.lang.String;" for java.lang.String.
            Type type = context.lookupType(typeName + "[]");
            if (type == null) {
                type = context.loadClass("[" + descriptor(typeName));
            }
            if (type == null) {
                done.handle("The program cannot load " + typeName + "[].");
                return;
            }
            // index is the length from the dialog, and every slot starts at the type's default
            // value.
            ArrayReference array = ((ArrayType) type).newInstance(index);
            // Collection is disabled at once so the new array survives until it is declared and
            // afterwards; it is not enabled again here.
            array.disableCollection();
            // Entries past the length are ignored, and a null elements array leaves every slot at
            // its default.
            for (int i = 0; elements != null && i < elements.length && i < index; i++) {
                // An empty entry leaves its slot at the default: 0, false or null.
                if (elements[i].isEmpty()) {
                    continue;
                }
                // The component type is passed as the type the expression's value is meant to
                // have.
                Value value = ExpressionEvaluator.evaluate(variables, elements[i], frame, thread.virtualMachine(),
                        session, null, null, null, false, false, loading, thread.name(),
                        ((ArrayType) type).componentType(), DebugSession.EVALUATION_TIME_LIMIT, name, "", null).getValue();
                // The first failing element stops the loop and is reported together with its
                // expression; in that case the array is never declared.
                if (value instanceof ExceptionResult) {
                    done.handle(elements[i] + ": " + ((ExceptionResult) value).getDescription());
                    return;
                }
                array.setValue(i, value);
            }
            // The array is declared only after every element has been stored, and done then gets
            // null to signal success.
            context.variables.declare(type, array, name, false);
            done.handle(null);
        } catch (Exception e) {
            // Any failure from lookup, loading, creation or storing is turned into a message for
            // the dialog.
            done.handle(ExceptionMessages.messageOf(e));
        }
    }

    /** The type's descriptor for Class.forName: I for int, Ljava.lang.String; for String, [I for int[]. */
    private static String descriptor(String typeName) {
        if (typeName.endsWith("[]")) {
            // Each trailing [] adds one leading [, so int[][] becomes [[I.
            return "[" + descriptor(typeName.substring(0, typeName.length() - 2));
        }
        // Primitive names map to their one-letter codes; any other name becomes L...; with its
        // dots kept, the form Class.forName accepts.
        return PRIMITIVES.getOrDefault(typeName, "L" + typeName + ";");
    }
}
