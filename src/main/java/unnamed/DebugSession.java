/*
 * Runs one debugged program over JDI. A daemon thread reads the VM's event queue at most 100 ms at
 * a time, turns breakpoint, step and watchpoint events into a stopped state, and runs work posted
 * to the inherited queues with the current debug context. The shared state is stoppedThread and
 * suspendReason: events or suspend set them, resume or the VM's end clear them, and every
 * invocation in the program saves and restores them. Evaluation, invocation and class loading need
 * a thread stopped by an event, not by suspend. The viewer methods build value trees from JDI
 * values through JdiNodeModel and ValueWrapper.
 */
package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;

/**
 * A program launched under the debugger (JDI): it stops at the start of its main method, can be suspended and
 * resumed, and while it stands still its threads, stack frames and variables can be read and Java text evaluated.
 */
public class DebugSession extends AbstractEventQueue implements ProjectContext, ScopeOwner {
    /** Milliseconds one evaluation may take. */
    static final long EVALUATION_TIME_LIMIT = 10000;

    /**
     * The connection to the program; every read, event request and invocation goes through it.
     */
    private final VirtualMachine vm;
    /**
     * Class whose main method the session stops at; null for an attached VM, which then gets no
     * class prepare request.
     */
    private final String mainClass;
    /** Variables declared by evaluations in this session. */
    private final Map<String, VariableInfo> variables = new HashMap<>();
    /** The thread the program stopped in, or null while it runs. */
    private volatile ThreadReference stoppedThread;
    /**
     * Why stoppedThread stopped: BREAKPOINT for an event, NOT_SUSPENDED_BY_EVENT after suspend;
     * canInvokeOrEval refuses invocations in the second case.
     */
    private volatile SuspendReason suspendReason = SuspendReason.NOT_SUSPENDED_BY_EVENT;
    /** Invocations in the program that are under way. */
    private int invocations;

    /**
     * Builds the session without starting it; takeOver and attach call start only after the fields
     * are set, so the event thread never sees a half-built session.
     */
    private DebugSession(VirtualMachine vm, String mainClass) {
        this.vm = vm;
        this.mainClass = mainClass;
    }

    /**
     * Takes over a program that {@link BuildUtils#startDebug} started under the debugger and that waits, suspended,
     * before its main class runs: the program runs on and stops (is suspended) when the main method begins.
     */
    public static DebugSession takeOver(VirtualMachine vm, String mainClass) {
        DebugSession session = new DebugSession(vm, mainClass);
        // The class prepare request for mainClass is enabled before the event thread starts
        // reading.
        session.start();
        return session;
    }

    /**
     * Attaches the debugger to a running VM started with the JDWP agent; the transport is chosen by
     * {@link TransportLookup} (null: the platform's usual one), the address is host:port or a shared memory name.
     */
    public static DebugSession attach(String transport, String address) throws IOException {
        // The first attaching connector whose transport has this name is used; the others are
        // skipped.
        String transportName = TransportLookup.findTransport(transport);
        for (AttachingConnector connector : Bootstrap.virtualMachineManager().attachingConnectors()) {
            if (!connector.transport().name().equals(transportName)) {
                continue;
            }
            Map<String, Connector.Argument> arguments = connector.defaultArguments();
            // Socket connectors have a port argument: "localhost:5005" gives hostname "localhost"
            // and port "5005"; with no colon, colon is -1, so hostname is localhost and port is
            // the whole address. Other connectors take the address as their name.
            int colon = address.lastIndexOf(':');
            if (arguments.containsKey("port")) {
                arguments.get("hostname").setValue(colon < 0 ? "localhost" : address.substring(0, colon));
                arguments.get("port").setValue(address.substring(colon + 1));
            } else {
                arguments.get("name").setValue(address);
            }
            VirtualMachine vm;
            try {
                vm = connector.attach(arguments);
            } catch (IllegalConnectorArgumentsException e) {
                // Bad connector arguments are passed on as an IOException, so callers handle one
                // exception type.
                throw new IOException(ExceptionMessages.messageOf(e), e);
            }
            // An attached VM has no main class, so start makes no class prepare request and no
            // stop at main takes place.
            DebugSession session = new DebugSession(vm, null);
            session.start();
            return session;
        }
        // Reached only when no attaching connector has the wanted transport.
        throw new IOException("no JDI connector can attach with transport " + transportName);
    }

    /** The main window's command: asks for the address of a VM, attaches the debugger and hands the session on. */
    static void attachAsked(Component parent) {
        DialogResult answer = OptionDialog.askInput(parent, "Address of the VM (host:port) to attach the debugger to",
                "Attach Debugger", "localhost:5005", EnumSet.noneOf(DialogOption2.class), null);
        // Null means the dialog was cancelled; nothing is attached then.
        if (answer == null) {
            return;
        }
        try {
            // A null transport lets TransportLookup pick the platform's usual one.
            DebugSession session = attach(null, answer.inputText.trim());
            ActionRouter.getInstance().sessionStarted(session);
            OptionDialog.showInformation(parent, "The debugger is attached to " + session.vm.name() + " "
                    + session.vm.version() + ".");
        } catch (IOException | RuntimeException e) {
            // Runtime exceptions are caught as well, so any failure to attach becomes a message to
            // the user rather than reaching the caller.
            OptionDialog.showError(parent, "The debugger cannot attach: " + ExceptionMessages.messageOf(e));
        }
    }

    /**
     * Marks the session running, asks for the main class's prepare event when there is a main
     * class, and starts the event thread; as a daemon it does not keep the debugger process alive.
     */
    private void start() {
        setRunning(true);
        if (mainClass != null) {
            ClassPrepareRequest request = vm.eventRequestManager().createClassPrepareRequest();
            request.addClassFilter(mainClass);
            request.enable();
        }
        Thread thread = new Thread(this::readEvents, "Debugger " + vm.name());
        thread.setDaemon(true);
        thread.start();
    }

    /** The session's thread: handles the VM's events and runs posted work. */
    private void readEvents() {
        // remove waits at most 100 ms, so posted work runs about that often even when the VM sends
        // nothing; the work gets the debug context only while the program is stopped, otherwise
        // null.
        try {
            while (!isFinished()) {
                EventSet events = vm.eventQueue().remove(100);
                if (events != null) {
                    handle(events);
                }
                if (!areQueuesEmpty()) {
                    processQueues(isSuspended() ? getDebugContext() : null);
                }
            }
        } catch (InterruptedException | VMDisconnectedException e) {
            // An interruption or a lost connection ends the session the same way a VM death event
            // does.
            ended();
        }
    }

    /**
     * Handles one event set. The main class's prepare event puts a breakpoint at each static main
     * method, and breakpoint, step and watchpoint events record their thread and keep the set
     * suspended. Every other set is resumed, since a set left unresumed keeps its threads stopped.
     */
    private void handle(EventSet events) {
        boolean stop = false;
        for (com.sun.jdi.event.Event event : events) {
            if (event instanceof VMStartEvent) {
                fireStateEntered(new Event(this, null));
            } else if (event instanceof ClassPrepareEvent) {
                ReferenceType type = ((ClassPrepareEvent) event).referenceType();
                for (Method method : type.methodsByName("main")) {
                    // location() is null for a method without code, such as an abstract or native
                    // one, and a breakpoint needs a location.
                    if (method.isStatic() && method.location() != null) {
                        BreakpointRequest request = vm.eventRequestManager().createBreakpointRequest(method.location());
                        // SUSPEND_ALL stops every thread at main, so the whole program stands
                        // still while it is inspected.
                        request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
                        request.enable();
                    }
                }
            } else if (event instanceof BreakpointEvent || event instanceof StepEvent || event instanceof WatchpointEvent) {
                // When one set holds several such events, the last one's thread becomes the
                // stopped thread.
                stoppedThread = ((LocatableEvent) event).thread();
                suspendReason = SuspendReason.BREAKPOINT;
                stop = true;
            } else if (event instanceof VMDeathEvent || event instanceof VMDisconnectEvent) {
                // The return skips resuming a set that belongs to a VM that is gone.
                ended();
                return;
            }
        }
        // A stopping set is not resumed here; resume() later resumes the whole VM.
        if (stop) {
            stopped();
        } else {
            events.resume();
        }
    }

    /**
     * Tells state listeners and process listeners that the program stands still, both with the
     * context of the stopped thread's top frame.
     */
    private void stopped() {
        DebugContext context = getDebugContext();
        fireStateChanged(new Event(this, context));
        notifyProcessListeners(false, context);
    }

    /**
     * The isRunning check makes the ending run once, even after both a death and a disconnect
     * event. The session is finished before waiters are woken, so they find it ended.
     */
    private void ended() {
        if (!isRunning()) {
            return;
        }
        stoppedThread = null;
        setRunning(false);
        finish();
        wakeWaiters();
        fireStateExited(new Event(this, null));
    }

    /** Stops all threads of the program; the main thread (or the first one) becomes the current thread. */
    public void suspend() {
        // Already stopped: nothing is done, which also keeps the reason an event gave.
        if (stoppedThread != null) {
            return;
        }
        vm.suspend();
        ThreadReference current = null;
        for (ThreadReference thread : vm.allThreads()) {
            // The first thread is taken unless a thread named main comes later; threads "Reference
            // Handler", "main", "Finalizer" give main.
            if (current == null || thread.name().equals("main")) {
                current = thread;
            }
        }
        // Marked as not stopped by an event, so canInvokeOrEval refuses evaluation in a program
        // stopped this way.
        suspendReason = SuspendReason.NOT_SUSPENDED_BY_EVENT;
        stoppedThread = current;
        stopped();
    }

    /** Lets the program run on. */
    public void resume() {
        // Does nothing while the program runs.
        if (stoppedThread == null) {
            return;
        }
        // The stopped thread is cleared and listeners are told before the VM runs again.
        stoppedThread = null;
        fireStateCleared(new Event(this, null));
        vm.resume();
    }

    public boolean isSuspended() {
        return stoppedThread != null;
    }

    /** The thread the program stopped in, or null while it runs. */
    public ThreadReference getStoppedThread() {
        return stoppedThread;
    }

    public VirtualMachine getVirtualMachine() {
        return vm;
    }

    /** The top stack frame of the thread the program stopped in, as the viewers read it; null while it runs. */
    public DebugContext getDebugContext() {
        // The volatile field is read once into a local, because another thread may clear it
        // between the check and the use.
        ThreadReference thread = stoppedThread;
        return thread == null ? null : new JdiDebugContext2(new ComponentHolder(thread, 0), this);
    }

    /**
     * Evaluates Java text (expressions, or statements followed by an expression) in the top stack frame of the
     * thread the program stopped in; variables it declares stay for later evaluations of this session.
     */
    public ExpressionResult evaluate(String text) throws ResolveException {
        // Read once for the same reason as in getDebugContext; the evaluation runs in the top
        // frame (index 0) and declares into the session's variables map, so its declarations
        // persist.
        ThreadReference thread = stoppedThread;
        if (thread == null) {
            throw new ResolveException("the program is running");
        }
        return ExpressionEvaluator.evaluate(variables, text, new ComponentHolder(thread, 0), vm, this, null, null, null,
                true, true, EnumSet.of(ClassLoadOption.FORCE_CLASS_LOADING), getContextName(thread), null,
                getEvaluationSettings(), "evaluation", "", null);
    }

    /** The variables declared by evaluations in this session, by name; values made by the debugger join them. */
    Map<String, VariableInfo> getVariables() {
        // The live map is returned, not a copy, so what callers add stays for later evaluations.
        return variables;
    }

    /** The program's threads, each with its group, state and monitors. */
    public List<ThreadFrameItem> getThreadItems() {
        // Group items are cached per group, so threads of one group, and groups with a common
        // parent, share one item.
        Map<ThreadGroupReference, ThreadGroupItem> groups = new HashMap<>();
        List<ThreadFrameItem> items = new ArrayList<>();
        ThreadReference stopped = stoppedThread;
        for (ThreadReference thread : vm.allThreads()) {
            ThreadFrameItem item = new ThreadFrameItem(thread);
            int count = thread.suspendCount();
            // A suspend count above 0 gives a ThreadSuspend. Only the stopped thread carries the
            // session's suspend reason, and the last argument tells whether the program stands
            // still.
            item.update(groupItem(thread.threadGroup(), groups), count > 0 ? new ThreadSuspend(count) : null,
                    thread.equals(stopped) ? suspendReason : SuspendReason.NOT_SUSPENDED_BY_EVENT, false,
                    stopped != null);
            items.add(item);
        }
        return items;
    }

    /**
     * Builds a group's item and, recursively, those of its parents up to the top group, whose
     * parent is null; the map makes each group's item only once.
     */
    private static ThreadGroupItem groupItem(ThreadGroupReference group, Map<ThreadGroupReference, ThreadGroupItem> groups) {
        if (group == null) {
            return null;
        }
        ThreadGroupItem item = groups.get(group);
        if (item == null) {
            item = new ThreadGroupItem(group, groupItem(group.parent(), groups));
            groups.put(group, item);
        }
        return item;
    }

    /** The stack frames of a stopped thread, innermost first; one failed entry when they cannot be read. */
    public List<StackFrameInfo> getFrames(ThreadReference thread) {
        List<StackFrameInfo> frames = new ArrayList<>();
        try {
            // frames() throws IncompatibleThreadStateException when the thread is not suspended;
            // the list then holds one entry with the message.
            List<StackFrame> stack = thread.frames();
            for (int i = 0; i < stack.size(); i++) {
                // Each frame keeps its index, 0 being the innermost.
                frames.add(new StackFrameInfo(stack.get(i), i));
            }
        } catch (IncompatibleThreadStateException e) {
            frames.add(new StackFrameInfo(ExceptionMessages.messageOf(e)));
        }
        return frames;
    }

    // ---- what the debug context asks of its session

    public boolean isDalvikVM() {
        // Told only from the VM's name.
        return vm.name().contains("Dalvik");
    }

    /** Null when methods can be invoked (and text evaluated) in the thread now, else the reason why not. */
    public String canInvokeOrEval(ThreadReference thread) {
        // The checks run from the broadest to the narrowest: an ended program, then a thread other
        // than the stopped one, then a stop by suspend, and last a VM that cannot be modified. The
        // first that fails gives the message.
        if (!isRunning()) {
            return "the program has ended";
        }
        if (thread == null || !thread.equals(stoppedThread)) {
            return "the thread is not stopped";
        }
        if (suspendReason == SuspendReason.NOT_SUSPENDED_BY_EVENT) {
            return "the program was suspended, not stopped at a breakpoint or step";
        }
        return vm.canBeModified() ? null : "the VM cannot be modified";
    }

    public String getContextName(ThreadReference thread) {
        return thread.name();
    }

    /** The time limit of evaluations, in milliseconds. */
    public long getEvaluationSettings() {
        return EVALUATION_TIME_LIMIT;
    }

    /** Loads (and initializes) a class in the program by Class.forName, run in the thread; null if that fails. */
    public ReferenceType loadType(String name, ThreadReference thread) {
        if (canInvokeOrEval(thread) != null) {
            return null;
        }
        // Looks up Class.forName(String), to be run in the target thread so the named class is
        // loaded and initialized there.
        ClassType classClass = (ClassType) vm.classesByName("java.lang.Class").get(0);
        Method forName = classClass.concreteMethodByName("forName", "(Ljava/lang/String;)Ljava/lang/Class;");
        List<Value> args = new ArrayList<>();
        args.add(vm.mirrorOf(name));
        // The invocation is counted and the stop state is kept, because events during the call may
        // overwrite it; finally restores both even when the call fails.
        Object saved = saveThreadState("loadType", thread);
        try {
            // INVOKE_SINGLE_THREADED resumes only this thread during the call, so the other
            // threads stay still.
            Value result = classClass.invokeMethod(thread, forName, args, ObjectReference.INVOKE_SINGLE_THREADED);
            return result == null ? null : ((ClassObjectReference) result).reflectedType();
        } catch (Exception e) {
            return null;
        } finally {
            restoreThreadState(thread, saved);
        }
    }

    /** Makes sure the class is prepared (its fields and methods known) by loading it. */
    public void prepareClass(String name, ThreadReference thread) {
        // The loaded type is dropped; only the loading matters.
        loadType(name, thread);
    }

    /** Major Java version of the program's VM (8 for 1.8). */
    public int getTargetMajorVersionNumber() {
        // "1.8.0_292" splits into 1, 8, 0, 292 and gives 8, because a leading 1 means the second
        // part is the major version; "17.0.2" gives 17.
        String[] parts = vm.version().split("[._+-]");
        int major = Integer.parseInt(parts[0]);
        return major == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : major;
    }

    /** True while another invocation in the program is under way; they do not nest. */
    public synchronized boolean isInvocationBlocked() {
        return invocations > 0;
    }

    /**
     * Marks an invocation in the thread as under way and keeps where the program stopped, which events during the
     * invocation may change; the result goes to {@link #restoreThreadState}.
     */
    public synchronized Object saveThreadState(String purpose, ThreadReference thread) {
        // purpose and thread are not kept; the array holds stoppedThread then suspendReason, the
        // layout restoreThreadState reads back.
        invocations++;
        return new Object[] {stoppedThread, suspendReason};
    }

    /**
     * Must get the object saveThreadState returned for the same invocation. It lowers the count of
     * running invocations and puts back the stopped thread and reason.
     */
    public synchronized void restoreThreadState(ThreadReference thread, Object saved) {
        invocations--;
        Object[] state = (Object[]) saved;
        stoppedThread = (ThreadReference) state[0];
        suspendReason = (SuspendReason) state[1];
    }

    // ---- the session

    @Override
    public void terminate() {
        // Ends the program's VM with exit code 1; the session itself ends when the event thread
        // sees the VM go.
        vm.exit(1);
    }

    @Override
    public void refresh() {
        // Listeners get the current context again, which is null while the program runs.
        fireStateUpdated(new Event(this, getDebugContext()));
    }

    /** What the debugger window controls in this session: steps, automatic modes, the chosen frame. */
    private final SessionControls controls = new SessionControls(this);

    @Override
    public SessionControls getControls() {
        return controls;
    }

    // ---- the value trees of the viewers

    @Override
    public solsavo.viewer.jgrdi.Value getValue(Item item) {
        // Only a ValueNode whose model is a JdiNodeModel carries a JDI value; any other item, or a
        // null value, gives null.
        if (!(item instanceof ValueNode) || !(((ValueNode) item).getModel() instanceof JdiNodeModel)) {
            return null;
        }
        Value value = ((JdiNodeModel) ((ValueNode) item).getModel()).getJdiValue();
        return value == null ? null : new ValueWrapper(value);
    }

    /** A primitive is shown as its text; an object by its fields, an array by its elements, or as its text. */
    @Override
    public List<ViewChoice> getChoices(solsavo.viewer.jgrdi.Type declaredType, solsavo.viewer.jgrdi.Type contextClass) {
        Object type = declaredType.getNativeType();
        if (type instanceof PrimitiveType) {
            return List.of(new ViewChoice("Text", true, true));
        }
        return List.of(new ViewChoice(type instanceof ArrayType ? "Elements" : "Fields", false, true),
                new ViewChoice("Text", true, false));
    }

    @Override
    public Item createRoot(DebugContext context, solsavo.viewer.jgrdi.Value value,
            solsavo.viewer.jgrdi.Type declaredType, ViewChoice choice, String expression, boolean needParen) {
        // The context must be a JdiDebugContext2, the kind getDebugContext makes; the node is
        // built in frame 0 of its thread.
        ThreadReference thread = ((JdiDebugContext2) context).getThread();
        ValueNode root = JdiNodeModel.expressionNode(thread, 0, expression, (Value) value.getNativeValue());
        // The shown expression is wrapped when asked, so a + b appears as (a + b).
        if (needParen) {
            root.setExpression("(" + expression + ")");
        }
        // The choice's isAsText decides whether the node shows the value's text or its children.
        root.setViewMode(choice.isAsText());
        if (declaredType != null) {
            root.setTypeName(declaredType.getName(context));
        }
        return root;
    }

    /**
     * The node update that {@link NodeUpdateTask} runs: the children of the node's item are read into the copy of
     * the node (see {@link JdiNodeModel#fill}), then the notifier hands the copy to the tree. Unless childrenOnly, the
     * item is described again too. The JDI side reads each node afresh, so reset changes nothing.
     */
    void updateNode(DebugContext context, Listener<Item> node, Listener<Item> nodeCopy, UpdateNotifier notifier,
            boolean childrenOnly, boolean reset) {
        // A node that is not a ValueNode with a JdiNodeModel, or whose fill fails, marks its copy
        // as failed. The notifier is told in every case, so the tree always gets the copy back.
        Item item = node.getItem();
        NodeModel model = item instanceof ValueNode ? ((ValueNode) item).getModel() : null;
        if (!(model instanceof JdiNodeModel) || !((JdiNodeModel) model).fill(this, (ValueNode) item, nodeCopy,
                childrenOnly)) {
            nodeCopy.notifyFailed();
        }
        notifier.nodeUpdated(node, nodeCopy);
    }

    /**
     * Fills a node of a value tree with fields of the node's type: the static ones and/or those of the receiver,
     * those named in fields (null: all) whose names start with filter (null: any). The tree shows no methods (the
     * invoke dialog calls them) and every field, as a debugger does; the JDI side keeps no log to replay.
     */
    @Override
    public boolean visitMembers(JdiDebugContext context, BaseNode node, Listener<Item> listener, List<String> fields,
            List<String> methods, boolean replay, String filter, boolean onlyLast, boolean statics,
            boolean instances, RawValue receiver, ModifierKind access) {
        solsavo.viewer.jgrdi.Type type = node.getType();
        // Instance fields are read only when the receiver wraps a JDI value; without one, only
        // static fields are read, and only if statics is set.
        boolean ofReceiver = instances && receiver instanceof ValueWrapper;
        if (type == null) {
            return false;
        }
        List<Item> children = new ArrayList<>();
        try {
            // The mask for getFields sets bit value 2 when statics are wanted and 1 when receiver
            // fields are, so statics with a receiver asks for 3.
            for (solsavo.viewer.jgrdi.Field field : type.getFields((statics ? 2 : 0) | (ofReceiver ? 1 : 0))) {
                String name = field.getName();
                // A field is kept when fields lists it (or is null) and its name starts with
                // filter (or filter is null); filter "co" keeps count but not size.
                if ((fields == null || fields.contains(name)) && (filter == null || name.startsWith(filter))) {
                    solsavo.viewer.jgrdi.Value value = field.isStatic() ? type.getFieldValue(context, field)
                            : ((ValueWrapper) receiver).getFieldValue(context, field);
                    children.add(JdiNodeModel.fieldNode(((JdiDebugContext2) context).getThread(),
                            (Field) field.getNativeField(), field.isStatic() ? null
                                    : (ObjectReference) ((ValueWrapper) receiver).getNativeValue(),
                            (Value) value.getNativeValue()));
                }
            }
        } catch (ViewerException e) {
            // One field that cannot be read fails the whole node, and no children are set then.
            return false;
        }
        listener.setChildren(children);
        return true;
    }

    /** The root shows the value its expression has now, the way the choice says. */
    @Override
    public void updateRoot(DebugContext context, Item root, solsavo.viewer.jgrdi.Value value,
            solsavo.viewer.jgrdi.Type declaredType, ViewChoice choice) {
        ((ValueNode) root).update((ValueNode) createRoot(context, value, declaredType, choice, root.getLabel(), false));
    }
}
