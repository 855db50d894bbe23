/*
 * Holds everything that one expression evaluation against a debugged VM needs, and answers the
 * evaluator's questions: which type a name denotes, what a simple name resolves to, and how a JDI
 * value becomes an expression node. It also unboxes values, turns them into text and converts them
 * for assignment. Names resolve in a fixed order, from variables that earlier evaluated code
 * declared down to static fields of the context class. Variables declared inside blocks live in
 * pendingVariables, and pendingScopes tracks them per block, so enterScope and exitScope must be
 * called in pairs. Handles to declared variables look up their value each time they run, so later
 * assignments and closed blocks are seen.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.BooleanType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.viewer.ViewerException;

/**
 * What one evaluation runs in: the debugged VM and stack frame, the names the text may use, the variables the
 * evaluated code declares (in the table outside blocks, pending inside blocks), and the time limit.
 */
final class EvalContext {
    /**
     * unbox reads the value field only of objects whose runtime class is one of these eight
     * wrapper classes.
     */
    private static final Set<String> BOX_TYPES = Set.of("java.lang.Boolean", "java.lang.Byte", "java.lang.Character",
            "java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double");

    final VirtualMachine vm;
    final ComponentHolder frameSource;
    final Cancellation cancellation;
    final Scope2 variables;
    /** Names declared in each open block, innermost last; null or empty outside blocks. */
    List<Collection<String>> pendingScopes;
    /** Variables declared inside the open blocks. */
    Map<String, VariableInfo> pendingVariables;

    private final DebugSession session;
    private final ObjectReference thisObject;
    private final ClassObjectReference contextClass;
    private final NamedValue[] locals;
    /**
     * When true, lookupType falls back to loading a class in the debugged VM.
     */
    private final boolean forceLoading;
    private final String contextName;

    EvalContext(VirtualMachine vm, DebugSession session, ComponentHolder frameSource, ObjectReference thisObject,
                ClassObjectReference contextClass, NamedValue[] locals, Map<String, VariableInfo> declared,
                EnumSet<ClassLoadOption> options, String contextName, Cancellation cancellation) {
        this.vm = vm;
        this.session = session;
        this.frameSource = frameSource;
        this.thisObject = thisObject;
        this.contextClass = contextClass;
        this.locals = locals;
        // Null options mean no forced loading.
        this.forceLoading = options != null && options.contains(ClassLoadOption.FORCE_CLASS_LOADING);
        this.contextName = contextName;
        this.cancellation = cancellation;
        // The scope is built last, so every other field is already set when Scope2 receives this
        // context.
        this.variables = new Scope2(this, declared);
    }

    /** The message with the name of the thread the evaluation runs in. */
    String describe(String message) {
        // For example "x" in a context named "main" becomes "x (main)".
        return contextName == null ? message : message + " (" + contextName + ")";
    }

    String createError(String message, Locator<?> at, boolean afterLocator) {
        if (at == null) {
            return describe(message);
        }
        // The position is shown counting from 1: a start of 4 gives "at position 5", and with
        // afterLocator an end of 7 gives position 9.
        return describe(message + " at position " + ((afterLocator ? at.end + 1 : at.start) + 1));
    }

    String nullPointerError() {
        return "null value where an object is needed";
    }

    static boolean isStringType(Type type) {
        return type != null && type.name().equals("java.lang.String");
    }

    /** A primitive type by its keyword, or a loaded (or, if allowed, newly loaded) class; null if none. */
    Type lookupType(String name) {
        // A primitive type has no class to look up by name, so each one is taken as the type of a
        // mirrored value of that primitive.
        switch (name) {
        case "boolean": return vm.mirrorOf(false).type();
        case "byte": return vm.mirrorOf((byte) 0).type();
        case "char": return vm.mirrorOf('0').type();
        case "short": return vm.mirrorOf((short) 0).type();
        case "int": return vm.mirrorOf(0).type();
        case "long": return vm.mirrorOf(0L).type();
        case "float": return vm.mirrorOf(0f).type();
        case "double": return vm.mirrorOf(0d).type();
        case "void": return vm.mirrorOfVoid().type();
        default:
            break;
        }
        List<ReferenceType> found = vm.classesByName(name);
        // A name that matches no loaded class and has no dot is retried in java.lang, so "String"
        // finds java.lang.String; a qualified name is never retried.
        if (found.isEmpty() && name.indexOf('.') < 0) {
            found = vm.classesByName("java.lang." + name);
        }
        if (!found.isEmpty()) {
            // When several loaders have loaded classes of that name, the first one listed is used.
            return found.get(0);
        }
        // A class not yet loaded yields null unless forced loading was requested.
        return forceLoading ? loadClass(name) : null;
    }

    /** Loads a class in the debugged VM; null when that fails. */
    ReferenceType loadClass(String name) {
        // Loading needs a session and a thread from the frame source; without either the result is
        // null.
        if (session == null || frameSource == null) {
            return null;
        }
        return session.loadType(name, frameSource.getThread());
    }

    void enterScope() {
        // The block list is created only when the first block is entered.
        if (pendingScopes == null) {
            pendingScopes = new ArrayList<>();
        }
        pendingScopes.add(new ArrayList<>());
    }

    void exitScope() {
        // This must follow a matching enterScope. It removes the names recorded for the innermost
        // block from pendingVariables, and variables of outer blocks stay.
        Collection<String> names = pendingScopes.remove(pendingScopes.size() - 1);
        if (pendingVariables != null) {
            pendingVariables.keySet().removeAll(names);
        }
    }

    /** The value as a node value: a literal for primitives, a string, or an object (null has the given type). */
    Expression wrap(Value value, Type type) {
        if (value == null) {
            // A null value has no runtime type, so the given type decides: a String type gives a
            // null string literal, and anything else a null object result.
            return isStringType(type) ? new StringLiteral(this, null) : new ArrayResult(type, null);
        }
        if (value instanceof BooleanValue) {
            return new BooleanLiteral(this, ((BooleanValue) value).value());
        }
        if (value instanceof ByteValue) {
            return new ByteLiteral(this, ((ByteValue) value).value());
        }
        if (value instanceof CharValue) {
            return new CharLiteral(this, ((CharValue) value).value());
        }
        if (value instanceof ShortValue) {
            return new ShortLiteral(this, ((ShortValue) value).value());
        }
        if (value instanceof IntegerValue) {
            return new IntLiteral(this, ((IntegerValue) value).value());
        }
        if (value instanceof LongValue) {
            return new LongLiteral(this, ((LongValue) value).value());
        }
        if (value instanceof FloatValue) {
            return new FloatLiteral(this, ((FloatValue) value).value());
        }
        if (value instanceof DoubleValue) {
            return new DoubleLiteral(this, ((DoubleValue) value).value());
        }
        if (value instanceof VoidValue) {
            return new VoidLiteral((VoidValue) value);
        }
        if (value instanceof StringReference) {
            return new StringLiteral(this, (StringReference) value);
        }
        // Every remaining value is an object reference, such as an array or another object, and is
        // kept with its runtime type.
        return new ArrayResult(value.type(), (ObjectReference) value);
    }

    /** The value's text as string concatenation gives it: an object's own toString(), run in the frame's thread. */
    String textOf(Expression value) throws EvalException {
        // Primitives, strings and null objects give their own text; only a non-null object runs
        // its toString in the debugged VM.
        if (!(value instanceof ArrayResult) || ((ArrayResult) value).value == null) {
            return value.text();
        }
        try {
            return new ValueWrapper(((ArrayResult) value).value).toString(new JdiDebugContext2(frameSource, session));
        } catch (ViewerException e) {
            // A failure while calling toString becomes an evaluation error carrying its message.
            throw new EvalException(this, ExceptionMessages.messageOf(e));
        }
    }

    /** The primitive value inside a boxed object; other values as they are. */
    Expression unbox(Expression value) throws EvalException {
        if (!(value instanceof ArrayResult)) {
            return value;
        }
        ObjectReference object = ((ArrayResult) value).value;
        // Unboxing null is an error, as it is in Java.
        if (object == null) {
            throw new EvalException(this, nullPointerError());
        }
        ReferenceType type = object.referenceType();
        // Objects that are not wrappers are returned unchanged so the caller can decide what to do
        // with them.
        if (!BOX_TYPES.contains(type.name())) {
            return value;
        }
        // The wrapper's value field holds a primitive, so wrap needs no type here.
        return wrap(object.getValue(type.fieldByName("value")), null);
    }

    /** Evaluates the node and converts its value to the given type as an assignment would (null: no conversion). */
    Expression coerce(Type type, CachedEvaluator node) throws EvalException, EvalAbortException {
        Expression value = node.evaluate();
        // A null type means the evaluated value is returned unconverted.
        if (type == null) {
            return value;
        }
        if (!(type instanceof PrimitiveType)) {
            // A reference-typed target refuses any Literal. Other values pass through without a
            // type check.
            if (value instanceof Literal) {
                throw new EvalException(this, "a " + value.getType().name() + " cannot be stored in a " + type.name());
            }
            return value;
        }
        // Unboxing first lets a wrapper object be stored in a primitive variable, for example an
        // Integer in an int.
        value = unbox(value);
        // A boolean target accepts only a boolean value.
        if (type instanceof BooleanType && value instanceof BooleanLiteral) {
            return value;
        }
        // Other primitive targets convert through asType, using the keyword name of the target,
        // such as "long".
        if (!(type instanceof BooleanType) && value instanceof Literal2) {
            return ((Literal2) value).asType(type.name());
        }
        throw new EvalException(this, "a " + value.getType().name() + " cannot be stored in a " + type.name());
    }

    /**
     * What a name stands for: a variable declared by an earlier evaluation, a named value given with the text, a local
     * or argument of the stack frame, a field of this object or a static field of the context class.
     */
    Resolver resolverFor(String name) {
        // The first match wins, so each source shadows those after it: declared variables, then
        // the given named values, then frame locals, then fields of this object, then static
        // fields.
        VariableHandle declared = variables.lookup(name);
        if (declared != null) {
            return (locator, context) -> declared;
        }
        if (locals != null) {
            for (NamedValue local : locals) {
                if (local.getName().equals(name)) {
                    Value value = local.getValue();
                    // The given value is captured once and cannot be assigned.
                    return (locator, context) -> new VariableHandle(this, name, ArrayLengthHelper.typeOf(value),
                            () -> value, new ReadOnlyAssignment(), null, locator);
                }
            }
        }
        // With no frame source or no current frame, frame locals are skipped, and self() can then
        // come only from the object handed in.
        StackFrame frame = frameSource == null ? null : frameSource.getStackFrame();
        if (frame != null) {
            Resolver local = frameVariable(frame, name);
            if (local != null) {
                return local;
            }
        }
        ObjectReference self = self();
        if (self != null) {
            Field field = self.referenceType().fieldByName(name);
            if (field != null) {
                // The field is read each time the node runs; assigning to it fails.
                return (locator, context) -> new VariableHandle(this, name, typeOf(field), () -> self.getValue(field),
                        new FailingSetter(name), null, locator);
            }
        }
        ReferenceType statics = contextClass != null ? contextClass.reflectedType()
                : frame == null ? null : frame.location().declaringType();
        Field field = statics == null ? null : statics.fieldByName(name);
        // An instance field found here is ignored, because there is no object to read it from.
        if (field != null && field.isStatic()) {
            return (locator, context) -> new VariableHandle(this, name, typeOf(field), () -> statics.getValue(field),
                    new FailingSetter(name), null, locator);
        }
        // An unknown name gives a failing resolver instead of null, so callers need no null check.
        return new FailingResolver(this, name);
    }

    /** The object this stands for: the one handed in, else the frame's; null in a static method. */
    ObjectReference self() {
        StackFrame frame = frameSource == null ? null : frameSource.getStackFrame();
        // An object handed in takes precedence over the frame's.
        return thisObject != null || frame == null ? thisObject : frame.thisObject();
    }

    private Resolver frameVariable(StackFrame frame, String name) {
        try {
            LocalVariable variable = frame.visibleVariableByName(name);
            if (variable == null) {
                return null;
            }
            Type type;
            try {
                type = variable.type();
            } catch (ClassNotLoadedException e) {
                type = null;
            }
            Type variableType = type;
            return (locator, context) -> new VariableHandle(this, name, variableType,
                    () -> frameSource.getStackFrame().getValue(variable), new LocalVariableSetter2(this, variable), null,
                    locator);
        } catch (AbsentInformationException e) {
            // No debug information: the arguments are still there, under synthetic names.
            Method method = frame.location().method();
            // Without debug information only arguments can be found, by matching the name of an
            // ArgumentLocalVariable built for each argument position; locals are not found.
            int count = method.argumentTypeNames().size();
            for (int i = 0; i < count; i++) {
                ArgumentLocalVariable argument = new ArgumentLocalVariable(i, null, method, vm);
                if (argument.name().equals(name)) {
                    int index = i;
                    return (locator, context) -> new VariableHandle(this, name, null,
                            () -> frameSource.getStackFrame().getArgumentValues().get(index), new FailingSetter(name),
                            null, locator);
                }
            }
            return null;
        }
    }

    private static Type typeOf(Field field) {
        try {
            return field.type();
        } catch (ClassNotLoadedException e) {
            return null;
        }
    }

    /** The node for a variable declared by the evaluated code; its value is looked up when the node runs. */
    VariableHandle handleFor(String name, VariableInfo declared, Locator<?> locator) {
        // Without a declared type, the type of the variable's current value is used.
        Type type = declared.type != null ? declared.type : ArrayLengthHelper.typeOf(declared.value);
        // A constant gets a read-only setter. Any other variable is looked up again when assigned,
        // so the write goes to whichever declaration is in scope at that moment.
        ValueSetter setter = declared.constant ? new ReadOnlyAssignment() : new ValueSetter() {
            @Override
            public void set(Value value) throws EvalAbortException {
                VariableInfo info = find(name);
                if (info == null) {
                    // Assigning after the variable's block has closed aborts the evaluation.
                    throw new EvalAbortException("variable " + name + " is not declared here");
                }
                info.value = value;
            }
        };
        return new VariableHandle(this, name, type, () -> {
            VariableInfo info = find(name);
            // A variable that no longer exists when the node runs yields a placeholder value, not
            // an error.
            return info == null ? new PlaceholderValue(this) : info.value;
        }, setter, null, locator);
    }

    /** The variable of that name declared by the evaluated code: in an open block, else in the table; or null. */
    private VariableInfo find(String name) {
        VariableInfo info = pendingVariables == null ? null : pendingVariables.get(name);
        // A variable declared in an open block shadows one of the same name in the table.
        return info != null ? info : variables.get(name);
    }
}
