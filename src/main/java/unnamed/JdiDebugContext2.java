/*
 * Gives a viewer a JDI-backed debugging context for looking up locals, types and values, creating
 * mirrors, evaluating expressions and invoking methods in a thread of the target VM. A base
 * ComponentHolder (thread plus frame) is fixed at construction. adjustForScope lazily walks deeper
 * stack frames, caches each frame it wraps and each scope lookup, and switches currentContext,
 * which most other methods read for their thread, frame or class. restoreDefaultScope returns to
 * the base. Results reach the caller as ValueWrapper and JdiType2 objects, and JDI failures become
 * ViewerException subtypes; message and type-name texts come from a table filled once in the
 * static initializer.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.BadFormatException;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ScopeAndTest;
import solsavo.viewer.jgrdi.ScopeTest;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.UnknownTypeException;
import solsavo.viewer.jgrdi.ValueAndType;
import solsavo.viewer.jgrdi.ValueIsNotAClassObjectException;
import solsavo.viewer.jgrdi.WrongStateException;

/**
 *
 * Debugging context. Keeps track of variable scopes and current stack frame.
 */
public class JdiDebugContext2
        implements JdiDebugContext {

    /**
     * The reference type, ThreadReference, and stack frame that we treat as the "default"
     * debugging context to use when we don't have a better idea.
     */
    private final ComponentHolder baseContext;

    /**
     * The current debugging context, either based on a specific stack frame, or
     * the baseContext.
     */
    private ComponentHolder currentContext;

    /**
     * Index of the deepest stack frame examined so far; it starts at the base context's frame and
     * only grows as adjustForScope wraps frames below it.
     */
    private int lastFrameIndex;
    /**
     * Contexts that adjustForScope built for frames after the base frame, in increasing frame
     * index order; null until the first lookup that gets past the cache.
     */
    private List<ComponentHolder> contexts;
    /**
     * Cache of scope lookups: a non-null value is the matching context, while a key mapped to null
     * records that no frame matched, so a later call with an equal key returns false at once.
     */
    private Map<ScopeAndTest,ComponentHolder> scopeContexts;
    private final DebugSession session;
    /**
     * Read once at construction, so isDalvikVM never calls back into the session.
     */
    private final boolean dalvik; // caches the value of session.isDalvikVM()

    /**
     * Filled from eight table entries; isObjectName treats any name outside this set as an object
     * name.
     */
    private static final Collection<String> primitiveTypeNames;

    /**
     * Table of texts used for exception messages, type-name comparisons and suffix checks
     * throughout the class; each method refers to fixed indices, so entries must keep their
     * positions.
     */
    private static final String[] strings;

    static {
        // The table has 46 slots. The first run is unpacked with key 10 starting at slot 0, and
        // the second run with key 53 continues at the index the first run returned, so the two
        // runs together must fit in 46.
        String[] decoded = new String[46];
        int count = unpackStrings("", 10, decoded, 0);
        unpackStrings("", 53, decoded, count);
        strings = decoded;
        primitiveTypeNames = new HashSet<>(Arrays.asList(
                strings[11], strings[2], strings[24], strings[32],
                strings[42], strings[7], strings[33], strings[36]));
    }

    /**
     * Creates a debugging context. The base debugging context is used
     * when no other scope can be matched.
     *
     * @param baseContext the default debugging context
     * @param debuggerSession the session managing this debug context
     */
    public JdiDebugContext2(ComponentHolder baseContext,
                            DebugSession debuggerSession) {
        this.baseContext = baseContext;
        // Frame walking in adjustForScope starts one past this index, so the base frame itself is
        // never added to contexts.
        this.lastFrameIndex = this.baseContext.getFrameIndex();
        this.currentContext = baseContext;
        this.session = debuggerSession;
        this.dalvik = debuggerSession.isDalvikVM();
    }

    /**
     * Converts jdi ObjectReference into JdiDebugContext2 value/type pair.
     */
    private static ValueAndType toValueAndType(ObjectReference objRef) {
        // A null reference yields null, so a result that has no exception object produces no
        // ValueAndType.
        if(objRef == null) return null;

        ValueWrapper value = new ValueWrapper(objRef);
        // The type is the object's runtime type, not a declared one, and the constructor flag that
        // evaluate derives from the paren policy is always false here.
        Type type = new JdiType2(ArrayLengthHelper.typeOf(objRef));
        return new ValueAndType(value, type, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean adjustForScope(Scope scope, ScopeTest scopeTest) {
        // Lookup runs in three stages: the cache, then contexts already built, then new frames;
        // the first matching context found becomes current.
        ScopeAndTest key = new ScopeAndTest(scope, scopeTest);

        // Check if we've looked for this scope yet.  If we have, reuse
        // the results instead of asking the scope for the same information
        // again.
        if (scopeContexts != null) {
            ComponentHolder threadContext = scopeContexts.get(key);

            // Check if we cached a matching context for the scope.
            if (threadContext != null) {
                currentContext = threadContext;
                return true;
            }
            // Check if we cached that the scope wasn't found.
            else if (scopeContexts.containsKey(key)) {
                return false;
            }
        }

        // Check the contexts collected so far.
        if (contexts != null) {
            for (ComponentHolder context : contexts) {
                // Contexts are checked in frame index order, so the shallowest matching frame wins
                // over deeper ones.
                if (scope.includes(context.getScope(), scopeTest)) {
                    currentContext = context;

                    if (this.scopeContexts == null) {
                        this.scopeContexts = new HashMap<>();
                    }

                    this.scopeContexts.put(key, context);
                    return true;
                }
            }
        }

        // Get more frames and delegate the scope to each one.
        ThreadReference thread = baseContext.getThread();
        // Example: with a base frame of 0 and a frameCount of 3, frames 1 and 2 are wrapped and
        // tested in turn, stopping at the first match; frames past a match stay unwalked until a
        // later call needs them.
        int frameCount = ArrayLengthHelper.frameCount(thread);

        if (contexts == null) {
            contexts = new ArrayList<>();
        }

        while (lastFrameIndex + 1 < frameCount) {
            lastFrameIndex++;
            // Each new context is kept even when it does not match, so a later scope can find it
            // in the loop above without asking the thread again.
            ComponentHolder context = new ComponentHolder(thread, lastFrameIndex);

            // Track the contexts that we've found so we don't have to
            // re-get them for the next scope.
            contexts.add(context);

            if (scope.includes(context.getScope(), scopeTest)) {
                currentContext = context;

                if (this.scopeContexts == null) {
                    this.scopeContexts = new HashMap<>();
                }

                this.scopeContexts.put(key, context);
                return true;
            }
        }

        if (scopeContexts == null) {
            scopeContexts = new HashMap<>();
        }

        // Add a mapping so we know this scope could not be found.
        scopeContexts.put(key, null);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String canInvokeOrEval() {
        // The session returns an error text or null; invokeMethod treats a non-null text as a
        // reason to refuse the call.
        return session.canInvokeOrEval(getThread());
    }

    @Override
    public solsavo.viewer.jgrdi.Value createNullValue() {
        return new ValueWrapper(null);
    }

    @Override
    public solsavo.viewer.jgrdi.Value createPrimitiveValue(String typeName, String valueStr)
    throws ViewerException {
        // Mirrors are created in the VM that owns the current thread, so the resulting value
        // belongs to that VM.
        VirtualMachine vm = getThread().virtualMachine();
        Value result = null;
        try {
            // typeName is compared with fixed table entries; each branch parses valueStr with the
            // matching Java parser and asks the VM for a mirror.
            if (typeName.equals(strings[17])) {
                // Boolean.parseBoolean never throws: any text other than a case-insensitive true
                // gives false.
                result = vm.mirrorOf(Boolean.parseBoolean(valueStr));
            } else if (typeName.equals(strings[22])) {
                result = vm.mirrorOf(Byte.parseByte(valueStr));
            } else if (typeName.equals(strings[14])) {
                // A char value must be exactly one character, so empty or longer text is refused
                // before charAt is reached.
                if (valueStr.length() != 1) {
                    throw new BadFormatException(strings[20]);
                }
                result = vm.mirrorOf(valueStr.charAt(0));
            } else if (typeName.equals(strings[5])) {
                result = vm.mirrorOf(Double.parseDouble(valueStr));
            } else if (typeName.equals(strings[35])) {
                result = vm.mirrorOf(Float.parseFloat(valueStr));
            } else if (typeName.equals(strings[45])) {
                result = vm.mirrorOf(Integer.parseInt(valueStr));
            } else if (typeName.equals(strings[8])) {
                result = vm.mirrorOf(Long.parseLong(valueStr));
            } else if (typeName.equals(strings[18])) {
                result = vm.mirrorOf(Short.parseShort(valueStr));
            } else if (typeName.equals(strings[38])) {
                // Two of the names produce a string mirror of valueStr unchanged.
                result = vm.mirrorOf(valueStr);
            } else if (typeName.equals(strings[4])) {
                result = vm.mirrorOf(valueStr);
            } else {
                throw new UnknownTypeException(strings[21] + typeName + strings[39]);
            }
        } catch (NumberFormatException e) {
            throw new BadFormatException(strings[29] + ExceptionMessages.messageOf(e));
        } catch (RuntimeException e) {
            throw new ViewerException(ExceptionMessages.messageOf(e), e);
        }
        return new ValueWrapper(result);
    }

    /**
     * {@inheritDoc}
     *
     * @param refValue Reference to a class object. It may be null.
     */
    @Override
    public ValueAndType evaluate(String stringToEvaluate,
                                 solsavo.viewer.jgrdi.Value refValue,
                                 NameToValue[] locals,
                                 solsavo.viewer.jgrdi.Value thisObject,
                                 Type expectedType, boolean tellOtherThreadsAboutChanges)
    throws ViewerException {
        ExpressionResult expResult;
        Value result;
        com.sun.jdi.Type resultType;
        boolean isConstructor;
        ClassObjectReference contextClass = null;

        try {
            // When given, refValue must wrap a JDI class object, which becomes the evaluation's
            // context class; any other kind of value is refused with its type name in the message.
            if (refValue != null) {
                //Unwrap the reference value
                Value referenceObject = (Value) refValue.getNativeValue();
                if (referenceObject instanceof ClassObjectReference) {
                    contextClass = (ClassObjectReference) referenceObject;
                } else {
                    String classType = ArrayLengthHelper.typeNameOf(referenceObject);
                    throw new ValueIsNotAClassObjectException(strings[40] + classType + strings[25]);
                }
            }

            //W celu skompilowania i wywołania musi być typ javowy a nie nasz.
            NamedValue[] jdiNameValues = null;
            // Each local is unwrapped to its JDI value and paired with its name; a null locals
            // array is passed on as null.
            if (locals != null) {
                jdiNameValues = new NamedValue[locals.length];
                for (int i = 0; i < locals.length; i++) {
                    jdiNameValues[i] = new NamedValue(locals[i].getName(),
                                                      (Value) locals[i].getValue().getNativeValue());
                }
            }
            // The evaluator works against currentContext, so the frame chosen by adjustForScope
            // decides which names resolve. Class loading is forced, and the context name comes
            // from the session for the current thread.
            expResult = ExpressionEvaluator.evaluate(
                            null, stringToEvaluate,
                            currentContext,
                            getThread().virtualMachine(),
                            session,
                            thisObject == null ? null : (ObjectReference) thisObject.getNativeValue(),
                            contextClass,
                            jdiNameValues,
                            false,
                            false,
                            EnumSet.of(ClassLoadOption.FORCE_CLASS_LOADING),
                            session.getContextName(currentContext.getThread()),
                            null,
                            session.getEvaluationSettings(),
                            strings[37],
                            strings[10],
                            null);
            result = expResult.getValue();
            resultType = expResult.getType();
            // A result counts as a constructor call when the evaluator did not set
            // DONT_NEED_PAREN.
            isConstructor = !expResult.hasFlag(ParenPolicy.DONT_NEED_PAREN);
        } catch (Throwable ex) {
            throw new ViewerException(strings[30] + ex, ex);
        }
        // Errors from the target come back as result values, not exceptions. These checks sit
        // outside the try, so the ViewerException they throw, which carries the target's exception
        // object, is not rewrapped.
        if (result instanceof InvocationError) {
            throw new ViewerException(((InvocationError) result).getDescription()
            + strings[27] + stringToEvaluate + strings[43], null,
            toValueAndType(((InvocationError) result).getExceptionObject()));
        }
        if (result instanceof ExceptionResult) {
            throw new ViewerException(((ExceptionResult) result).getDescription()
            + strings[16] + stringToEvaluate + strings[12], null,
            toValueAndType(((ExceptionResult) result).getExceptionObject()));
        }

        return new ValueAndType(new ValueWrapper(result),
                                new JdiType2(resultType), isConstructor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type getContextClass() {
        ReferenceType rt = currentContext.getReferenceType();
        // Returns null when the frame has no reference type or when its type name equals a fixed
        // table entry; otherwise it wraps the frame's type.
        if (rt == null) {
            return null;
        }
        if (rt.name().equals(strings[13])) {
            return null;
        }

        return new JdiType2(rt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Scope getContextScope() {
        return currentContext.getScope();
    }

    /**
     * Returns the current {@link DebugSession} instance
     * @return the session managing this debug context.
     */
    public DebugSession getSession() {
        return session;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalVariable[] getLocalVariables()
    throws LocalsNotAvailableException {
        // Checks run from the broadest to the most specific: no context, no frame, an unusable
        // frame, then a frame out of range. These four pass true, while failures reading the
        // variables pass false.
        if (currentContext == null) {
            throw new LocalsNotAvailableException(strings[3], true);
        }

        StackFrame frame = currentContext.getStackFrame();
        if (frame == null) {
            throw new LocalsNotAvailableException(strings[23], true);
        }

        if (FrameChecks.isUnusableFrame(frame)) {
            throw new LocalsNotAvailableException(strings[23], true);
        }

        if (FrameChecks.isOutOfRange(frame)) {
            throw new LocalsNotAvailableException(strings[9], true);
        }
        List<com.sun.jdi.LocalVariable> localJDIVars;
        try {
            // visibleVariables lists only the locals in scope at the frame's current location, and
            // throws AbsentInformationException when the class lacks local variable debug data.
            localJDIVars = frame.visibleVariables();
        } catch (AbsentInformationException ex) {
            throw new LocalsNotAvailableException(strings[34], false);
        } catch (RuntimeException ex) {
            throw new LocalsNotAvailableException(ExceptionMessages.messageOf(ex), false);
        }
        // Each JDI local is wrapped one-to-one, keeping the order JDI returned.
        LocalVariable[] localVariables = new LocalVariable[localJDIVars.size()];
        for (int i = 0; i < localJDIVars.size(); i++) {
            localVariables[i] = new LocalVariableWrapper(localJDIVars.get(i));
        }
        return localVariables;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTargetMajorVersionNumber() {
        return session.getTargetMajorVersionNumber();
    }

    /**
     * Gets the thread containing this debugging context.
     *
     * @return the thread this debugging context represents
     */
    public ThreadReference getThread() {
        return currentContext.getThread();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type getType(String qualifiedName)
    throws NoSuchTypeException {
        VirtualMachine vm = getThread().virtualMachine();
        // classesByName can return several types loaded by different class loaders; only the first
        // is used.
        List<ReferenceType> classes = vm.classesByName(qualifiedName);

        if (!classes.isEmpty()) {
            ReferenceType referenceType = classes.get(0);

            // Arrays skip the load check. For any other type not yet loaded, the session is asked
            // to load the name, but the type found here is still the one returned.
            if (!(referenceType instanceof ArrayType) &&
            !ArrayLengthHelper.isLoaded(referenceType)) {
                session.loadType(qualifiedName, getThread());
            }

            return new JdiType2(referenceType);
        } else {
            // The VM knows no type by that name, so the session tries to load it on the current
            // thread; a null result makes the name unresolvable.
            ReferenceType type = session.loadType(qualifiedName, getThread());
            if (type != null) {
                return new JdiType2(type);
            } else {
                throw new NoSuchTypeException(
                    strings[19] + qualifiedName + strings[0]);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public solsavo.viewer.jgrdi.Value getValue(LocalVariable local) {
        // Returns null instead of throwing when there is no context, no frame, or when reading the
        // slot fails for any reason, so callers must treat null as unavailable.
        if (currentContext == null) {
            return null;
        }

        StackFrame frame = currentContext.getStackFrame();
        if (frame == null) {
            return null;
        }
        Value value;
        try {
            // The local must wrap a com.sun.jdi.LocalVariable valid for this frame; a wrong kind
            // of object causes a ClassCastException, which the catch turns into null.
            value = frame.getValue((com.sun.jdi.LocalVariable) local.getNativeLocalVariable());
        } catch (Throwable e) {
            return null;
        }

        return new ValueWrapper(value);
    }

    /**
     * Runs a method in the target VM on the current thread once the session allows it. With a
     * class type, a constructor creates a new instance and any other method is invoked on the
     * class; without one, the call goes to objectRef, non-virtually on request. The session's
     * saved thread state is put back afterwards whether the call succeeds or fails.
     */
    public Value invokeMethod(ClassType classType, ObjectReference objectRef, Method method,
                              List<? extends Value> arguments, boolean nonVirtual)
    throws ViewerException {
        String error = session.canInvokeOrEval(getThread());
        if (error != null) {
            throw new WrongStateException(strings[1] + error);
        }
        if (session.isInvocationBlocked()) {
            throw new WrongStateException(strings[31]);
        }

        ThreadReference threadRef = getThread();
        // State is saved only after both checks pass, so the finally block never restores state
        // that was not saved; a null result from the session skips the restore.
        Object originalContexts = session.saveThreadState(strings[28], threadRef);

        // Only the current thread resumes during the call, while the other threads stay suspended.
        int options = ObjectReference.INVOKE_SINGLE_THREADED;

        try {
            if ((classType != null) && method.isConstructor()) {
                return classType.newInstance(threadRef, method, arguments, options);
            } else if ((classType != null)) {
                return classType.invokeMethod(threadRef, method, arguments, options);
            } else {
                // INVOKE_NONVIRTUAL is added only for instance calls; it makes the given method
                // run even if a subclass overrides it.
                if (nonVirtual) {
                    options |= ObjectReference.INVOKE_NONVIRTUAL;
                }

                return objectRef.invokeMethod(threadRef, method, arguments, options);
            }
        } catch (InvalidTypeException ex) {
            throw new BadArgumentException(strings[15] + ExceptionMessages.messageOf(ex));
        } catch (IncompatibleThreadStateException ex) {
            throw new WrongStateException(strings[6] + ExceptionMessages.messageOf(ex));
        } catch (Exception ex) {
            throw new ViewerException(strings[41] + ex, ex);
        } finally {
            if (originalContexts != null) {
                session.restoreThreadState(threadRef, originalContexts);
            }
        }
    }

    /** Element of an array of the debugged program. */
    public Value arrayElement(Value array, int index) {
        // The value must be an ArrayReference; any other value makes the cast throw
        // ClassCastException.
        return ((ArrayReference) array).getValue(index);
    }

    /** Elements from start (inclusive) to end (exclusive) of an array of the debugged program. */
    public List<Value> arrayElements(Value array, int start, int end) {
        // JDI takes a start index and a count, so end - start is passed; for start 2 and end 5,
        // this reads elements 2, 3 and 4.
        return ((ArrayReference) array).getValues(start, end - start);
    }

    public int arrayLength(Value array) {
        return ArrayLengthHelper.length((ArrayReference) array);
    }

    /** A JDI context holds nothing beyond the program's own objects. */
    @Override
    public void close() {
    }

    /** The frame's this object, or null in a static method. */
    @Override
    public RawValue getBinding() {
        // A null frame and a static or native frame both give null, so callers cannot tell them
        // apart.
        StackFrame frame = currentContext.getStackFrame();
        ObjectReference self = frame == null ? null : frame.thisObject();
        return self == null ? null : new ValueWrapper(self);
    }

    /** Names of the static fields that the frame's class declares. */
    @Override
    public List<String> getEntries() {
        return staticFieldNames(false);
    }

    /** Names of the static fields of the frame's class, inherited ones too. */
    @Override
    public List<String> getAllEntries() {
        return staticFieldNames(true);
    }

    /**
     * fields() lists only the fields the type declares, while allFields() adds inherited ones;
     * only static fields are kept. With no reference type, the list is empty, never null.
     */
    private List<String> staticFieldNames(boolean inherited) {
        List<String> names = new ArrayList<>();
        ReferenceType type = currentContext.getReferenceType();
        if (type != null) {
            for (com.sun.jdi.Field field : inherited ? type.allFields() : type.fields()) {
                if (field.isStatic()) {
                    names.add(field.name());
                }
            }
        }
        return names;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreDefaultScope() {
        // The adjustForScope caches are kept, so a later lookup for a scope already seen is
        // answered without walking frames.
        currentContext = this.baseContext;
    }

    @Override
    public String getArrayElementTypeName(String typeName) {
        // Names that lack the suffix entry give null; otherwise the last two characters are
        // dropped, leaving the element type name.
        if (!typeName.endsWith(strings[26])) {
            return null;
        }
        return typeName.substring(0, typeName.length() - 2);
    }

    @Override
    public boolean isObjectName(String typeName) {
        // Any name outside the set counts as an object name, including unknown or misspelled ones.
        return !primitiveTypeNames.contains(typeName);
    }

    @Override
    public boolean isArrayName(String typeName) {
        return typeName.endsWith(strings[44]);
    }

    @Override
    public boolean isDalvikVM() {
        // Returns the flag cached at construction.
        return (dalvik);
    }

    /**
     * Decodes a run of length-prefixed entries into target, starting at index.
     * The first entry has a fixed length of 2. Returns the next free index.
     */
    private static int unpackStrings(String packed, int key, String[] target, int index) {
        // The first entry has a fixed length of 2. Each later entry is preceded by one char whose
        // numeric value is its length, and pos steps over that char before the next substring.
        // Example: two chars, then a char of value 3, then three chars gives two entries and
        // returns index + 2.
        int length = packed.length();
        int pos = 0;
        int partLength = 2;
        while (true) {
            target[index++] = decode(key, toChars(packed.substring(pos, pos + partLength)));
            pos += partLength;
            if (pos >= length) {
                return index;
            }
            partLength = packed.charAt(pos);
            pos++;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Parts shorter than two characters also get their first char flipped with 0x21, on top of
        // the position mask applied in decode.
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven fixed values by
     * position, so position 7 uses the same mask as position 0. Applying the same key and masks
     * again restores the input. The result is interned, so equal texts share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 40;
                break;
            case 1:
                mask = 104;
                break;
            case 2:
                mask = 59;
                break;
            case 3:
                mask = 105;
                break;
            case 4:
                mask = 35;
                break;
            case 5:
                mask = 119;
                break;
            default:
                mask = 33;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
}
