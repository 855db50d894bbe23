/*
 * Drives one debug session for the debugger window. It registers itself as state and message
 * listener on the session, turns window commands (looked up by name in the shared command table)
 * into JDI step, breakpoint, resume and suspend requests, and posts work that needs the suspended
 * program as session tasks. Each stop runs stateChanged, which clears step and run-to-cursor
 * requests, turns held breakpoints back on, resets the chosen frame to the top, runs any work
 * waiting for a stop and may schedule an automatic move on a Swing timer. Program output collects
 * in a buffer for requestText, and the end of the session closes the registered dialogs.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.WatchpointRequest;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ScopeTest;

/**
 * What the debugger window controls in a debug session: the steps and the automatic modes, the
 * chosen stack frame, the breakpoints set by the user, the dialogs that close with the session,
 * and the program's output gathered for the output dialog.
 */
public class SessionControls implements StateListener, MessageListener {
    /** The operation of each command name of the debugger window's buttons. */
    private static final Map<String, IconId> COMMANDS = new ConcurrentHashMap<>();

    /**
     * All requests, tasks and queries of this object go to this one session.
     */
    private final DebugSession session;
    /**
     * Every message text with a newline after it; each access locks on the builder itself.
     */
    private final StringBuilder output = new StringBuilder();
    /**
     * Dialogs closed when the session ends; guarded by the list's own lock.
     */
    private final List<DialogHandle> dialogs = new ArrayList<>();
    /**
     * Only breakpoints made by addBreakpoints; a list index is the row of getBreakpoints and the
     * index of setBreakpointEnabled. Guarded by its own lock, which also guards heldOff.
     */
    private final List<BreakpointRequest> breakpoints = new ArrayList<>();
    /** The user's breakpoints a step turned off until it ends. */
    private final List<BreakpointRequest> heldOff = new ArrayList<>();
    /** Runs when the program stops next, or null. */
    private Runnable atNextStop;
    /** The one-time breakpoint the next run stops at, or null. */
    private BreakpointRequest target;
    /**
     * Index of the chosen frame, 0 for the top; it is reset to 0 at each stop, and readers clamp
     * it to the frame count.
     */
    private int frameIndex;
    /**
     * A higher speed means a shorter pause before an automatic move; it starts halfway.
     */
    private int speed = ParentPanel.MAX_SPEED / 2;
    private boolean minimalSteps;
    private boolean spool;
    /**
     * When false, a step turns the user's breakpoints off until the next stop.
     */
    private boolean stepBreak;
    private boolean autoStep;
    private boolean autoResume;
    /**
     * One-shot timer of the next automatic move, replaced at each stop.
     */
    private Timer autoTimer;
    private Project project;

    /**
     * Registering here means this object hears every stop, message and end of the session from its
     * creation on.
     */
    SessionControls(DebugSession session) {
        this.session = session;
        session.addStateListener(this);
        session.addMessageListener(this);
    }

    /** The controls of the session, or null if the scheduler is not a debug session of the debugger window. */
    static SessionControls of(Scheduler scheduler) {
        // Only a ProjectContext carries controls; every other scheduler yields null, which callers
        // take as no debugger window.
        return scheduler instanceof ProjectContext ? ((ProjectContext) scheduler).getControls() : null;
    }

    /** Whether the program stands still, so that values can be changed. */
    boolean isStopped() {
        // A stopped thread counts only while the session is still alive.
        return session.isRunning() && session.getStoppedThread() != null;
    }

    /** Whether code can be run in the stopped thread now (to make objects or call methods). */
    boolean canInvoke() {
        ThreadReference thread = session.getStoppedThread();
        // canInvokeOrEval answers null when the thread can run code; any other answer means it
        // cannot.
        return thread != null && session.canInvokeOrEval(thread) == null;
    }

    /** Makes a command name of the debugger window stand for the operation of the icon its button shows. */
    static void registerCommand(String name, IconId operation) {
        // The table is static, so every session shares it; registering a name again replaces its
        // operation.
        COMMANDS.put(name, operation);
    }

    /** The project the program belongs to, or null. */
    Project getProject() {
        return project;
    }

    void setProject(Project project) {
        this.project = project;
    }

    // ---- the commands

    /**
     * Carries out a command of the debugger window.
     *
     * @param command the name of the command
     * @param argument a text entered for the command (it is evaluated in the program), or null
     * @param speed the speed of the automatic modes
     */
    void execute(String command, String argument, int speed, Component parent) {
        // The speed is stored first so that it applies to automatic moves scheduled later, even
        // when an argument is given.
        this.speed = speed;
        // An entered text takes the place of the command: it is only evaluated.
        if (argument != null) {
            evaluate(argument, parent);
            return;
        }
        IconId operation = COMMANDS.get(command);
        if (operation == null) {
            // a command the window carries out alone (DebugPanel.dispatchCommand)
            return;
        }
        switch (operation) {
        case STEP_OVER:
            step(StepRequest.STEP_OVER, false);
            break;
        case STEP_IN:
            step(StepRequest.STEP_INTO, false);
            break;
        case STEP_OUT:
            step(StepRequest.STEP_OUT, false);
            break;
        case FORCED_STEP_OVER:
            step(StepRequest.STEP_OVER, true);
            break;
        case FORCED_STEP_IN:
            step(StepRequest.STEP_INTO, true);
            break;
        case FORCED_STEP_OUT:
            step(StepRequest.STEP_OUT, true);
            break;
        case RUN_TO_CURSOR:
            File file = TextFileWindow.getActiveFile();
            if (file != null) {
                javax.swing.JTextArea area = TextFileWindow.find(file).getTextArea();
                moveTo(file, area.getDocument().getDefaultRootElement().getElementIndex(area.getCaretPosition()) + 1);
            }
            session.resume();
            break;
        case RESUME:
        case PLAY:
            session.resume();
            break;
        case SUSPEND:
        case PAUSE:
            session.suspend();
            break;
        case STOP:
            session.terminate();
            break;
        case INVOKE:
            openInvokeDialog(MemberKind.METHOD, parent);
            break;
        case NEW_INSTANCE:
            openInvokeDialog(MemberKind.CONSTRUCTOR, parent);
            break;
        default:
            // CANVAS, INFO and RUN_IN_CANVAS: the window carried them out (DebugPanel.dispatchCommand)
            break;
        }
    }

    /** The lowest access the invoke dialog lists: each level also lists the more open ones. */
    private static final ChoiceItem[] ACCESS_FILTERS = {new ChoiceItem("public", 0),
        new ChoiceItem("protected", 1), new ChoiceItem("package", 2), new ChoiceItem("private", 3)};
    /** Where the invoke dialog's call is seen from. */
    private static final ChoiceItem[] CALL_PLACES = {new ChoiceItem("another package", 0),
        new ChoiceItem("a subclass", 1), new ChoiceItem("the same package", 2), new ChoiceItem("the class itself", 3)};

    /**
     * Opens the invoke dialog of the debugger window for the methods of the chosen frame's object
     * (or class, in a static method), or for the constructors of its class.
     */
    private void openInvokeDialog(MemberKind kind, Component parent) {
        // Only a window that can show the dialog is served; other parents get nothing, not even an
        // error.
        if (!(parent instanceof DebugPanelListener)) {
            return;
        }
        // Posted as a task because JDI only gives frames while the thread is suspended.
        session.postTask(context -> {
            ThreadReference thread = session.getStoppedThread();
            String error = null;
            try {
                if (thread == null) {
                    error = "The program is running.";
                } else {
                    com.sun.jdi.StackFrame frame = thread.frame(frameIndex);
                    com.sun.jdi.ObjectReference self = frame.thisObject();
                    // In a static method thisObject is null, so the class comes from the frame's
                    // location instead.
                    ReferenceType declaring = self != null ? self.referenceType() : frame.location().declaringType();
                    if (!(declaring instanceof ClassType)) {
                        error = declaring.name() + " is no class.";
                    } else {
                        ClassType type = (ClassType) declaring;
                        // Methods are called on the frame's object when there is one;
                        // constructors, and methods of static frames, go to the class.
                        Object target = self != null && kind == MemberKind.METHOD ? self : type;
                        // E.g. pkg.Foo gives Foo, while a nested pkg.Outer$Inner keeps
                        // Outer$Inner.
                        String simpleName = type.name().substring(type.name().lastIndexOf('.') + 1);
                        String memberName = kind == MemberKind.CONSTRUCTOR ? simpleName : self != null ? "this" : simpleName;
                        List<JdiMember> members = JdiMember.membersOf(type, kind);
                        JdiInvoker invoker = new JdiInvoker(session, this);
                        // The dialog opens on the Swing thread, set to the last choices, private
                        // and the class itself, so at first it lists every access level.
                        SwingUtilities.invokeLater(() -> ((DebugPanelListener) parent).showInvokeDialog(members, kind, invoker,
                                target, type.name(), memberName, ACCESS_FILTERS, ACCESS_FILTERS.length - 1, CALL_PLACES,
                                CALL_PLACES.length - 1));
                    }
                }
            } catch (IncompatibleThreadStateException | com.sun.jdi.InvalidStackFrameException e) {
                // A thread that resumed meanwhile, or a stale frame, ends up as an error message.
                error = ExceptionMessages.messageOf(e);
            }
            if (error != null) {
                String message = error;
                SwingUtilities.invokeLater(() -> OptionDialog.showError(parent, message));
            }
            return true;
        });
    }

    /**
     * Lets the stopped thread run to the next line (or instruction, with minimal steps). A forced
     * step also stops in the packages of the Java runtime. Without step-break the breakpoints are
     * off until the step ends.
     */
    void step(int depth, boolean forced) {
        // Without a stopped thread there is nothing to step, and the call does nothing.
        ThreadReference thread = session.getStoppedThread();
        if (thread == null) {
            return;
        }
        EventRequestManager requests = session.getVirtualMachine().eventRequestManager();
        // JDI allows one pending step request per thread, so any leftover one is deleted before a
        // new one is made.
        requests.deleteEventRequests(requests.stepRequests());
        StepRequest step = requests.createStepRequest(thread,
                minimalSteps ? StepRequest.STEP_MIN : StepRequest.STEP_LINE, depth);
        if (!forced) {
            for (String pattern : PatternDefaults.getPatterns()) {
                // Each pattern is used as a prefix, e.g. java. becomes java.*, so the step does
                // not stop in classes under it.
                step.addClassExclusionFilter(pattern + "*");
            }
        }
        // The count filter makes the request fire once; stateChanged also deletes it at the stop.
        step.addCountFilter(1);
        step.setSuspendPolicy(EventRequest.SUSPEND_ALL);
        step.enable();
        if (!stepBreak) {
            // Held before resuming, so a breakpoint inside a stepped-over call cannot end the step
            // early; stateChanged releases them.
            holdBreakpoints(true);
        }
        session.resume();
    }

    /** Evaluates the text in the chosen frame; the result goes to the program output. */
    private void evaluate(String text, Component parent) {
        // The line reads like "x + 1 = 3", or "x: message" on failure.
        session.postTask(context -> {
            String line;
            try {
                line = text + " = " + JdiNodeModel.textOf(session.evaluate(text).getValue());
            } catch (ResolveException | RuntimeException e) {
                line = text + ": " + ExceptionMessages.messageOf(e);
            }
            // print fires a message, so the line also reaches messageReceived and the output
            // buffer.
            print(line);
            return true;
        });
    }

    void setSpeed(int speed) {
        this.speed = speed;
    }

    void setStepSize(int size) {
        // Only size 1 selects instruction steps; every other size selects lines.
        minimalSteps = size == 1;
    }

    void setSpool(boolean spool) {
        this.spool = spool;
    }

    void setStepBreak(boolean stepBreak) {
        this.stepBreak = stepBreak;
    }

    void setAutoModes(boolean autoStep, boolean autoResume, int speed) {
        this.autoStep = autoStep;
        this.autoResume = autoResume;
        this.speed = speed;
        // Turning both modes off stops a pending move; turning one on starts nothing until the
        // next stop schedules it.
        if (!autoStep && !autoResume && autoTimer != null) {
            autoTimer.stop();
        }
    }

    /** Whether steps can be made by single instructions: the VM gives the bytecodes. */
    boolean supportsStepSize() {
        return session.getVirtualMachine().canGetBytecodes();
    }

    /** Hands the program's output gathered so far to the callback. */
    void requestText(ValueCallback callback) {
        String text;
        // Copied under the lock and handed over outside it, so a slow callback never holds up new
        // output.
        synchronized (output) {
            text = output.toString();
        }
        callback.textReady(text);
    }

    // ---- the stack frames

    /** The stack frame list of the stopped thread, or why there is none. */
    ListState getFrameState() {
        ThreadReference thread = session.getStoppedThread();
        // The ended check comes first, so an ended program is never reported as running.
        if (!session.isRunning()) {
            return new ListState(List.of(), -1, false, "The program has ended.");
        }
        if (thread == null) {
            return new ListState(List.of(), -1, false, "The program is running.");
        }
        List<String> items = new ArrayList<>();
        for (StackFrameInfo frame : session.getFrames(thread)) {
            items.add(frame.toString());
        }
        // The index is clamped: frameIndex 5 with three frames gives 2.
        return new ListState(items, Math.min(frameIndex, items.size() - 1), true, null);
    }

    /** The chosen stack frame, or none while the program runs. */
    SelectionEvent getSelection(DebugContext context) {
        ThreadReference thread = session.getStoppedThread();
        if (thread == null) {
            return new SelectionEvent(session, context, SelectionType.SELECTION, null, false);
        }
        List<StackFrameInfo> frames = session.getFrames(thread);
        // Clamped as in getFrameState; last is true when the chosen frame is the final entry of
        // the list.
        int index = Math.min(frameIndex, frames.size() - 1);
        return new SelectionEvent(session, context, SelectionType.SELECTION, frames.get(index), index == frames.size() - 1);
    }

    /** Chooses the frame at the index of the list; the views of the session show it. */
    void select(int index) {
        // A negative index, such as -1 from a cleared list selection, and the current index are
        // ignored, so no refresh is made for them.
        if (index < 0 || index == frameIndex) {
            return;
        }
        frameIndex = index;
        session.refresh();
    }

    /** The variables of the chosen frame, as the root node of the variables tree; null while the program runs. */
    Item getVariables() {
        ThreadReference thread = session.getStoppedThread();
        return thread == null ? null : JdiNodeModel.frameNode(thread, frameIndex);
    }

    /** Where the chosen frame stands, or null while the program runs. */
    Location getCurrentLocation() {
        ThreadReference thread = session.getStoppedThread();
        try {
            // A thread that resumed before its frame is read gives null instead of an error.
            return thread == null ? null : thread.frame(frameIndex).location();
        } catch (IncompatibleThreadStateException e) {
            return null;
        }
    }

    // ---- breakpoints

    /** Makes the next run stop at the line of the source file (once), if a loaded class has code there. */
    void moveTo(File sourceFile, int line) {
        // Classes are matched by source file name alone, so a Foo.java of any package counts.
        List<Location> locations = locationsOf(sourceFile.getName(), line);
        if (locations.isEmpty()) {
            return;
        }
        EventRequestManager requests = session.getVirtualMachine().eventRequestManager();
        // Only one run target exists at a time; a new one replaces the old one.
        if (target != null) {
            requests.deleteEventRequest(target);
        }
        // Only the first location is used; stateChanged deletes the request at the next stop,
        // which makes it one-time.
        target = requests.createBreakpointRequest(locations.get(0));
        target.setSuspendPolicy(EventRequest.SUSPEND_ALL);
        target.enable();
    }

    private List<Location> locationsOf(String sourceName, int line) {
        List<Location> locations = new ArrayList<>();
        // Only loaded classes are searched, and classes without debug information are skipped.
        for (ReferenceType type : session.getVirtualMachine().allClasses()) {
            try {
                if (type.sourceName().equals(sourceName)) {
                    locations.addAll(type.locationsOfLine(line));
                }
            } catch (AbsentInformationException e) {
                // A class without debug information has no lines.
            }
        }
        return locations;
    }

    /**
     * Sets breakpoints from a pattern: the parts of a scope of Java, the debugged programs' language, separated by
     * ';' in the order its scope source names them (the class; the method, as "returnType name(parameterTypes)";
     * the line in the method counted from 1, or nothing). Each loaded method the scope includes stops at that line,
     * or where it begins.
     *
     * @return null, or why no breakpoint was set
     */
    String addBreakpoints(String pattern) {
        // Splits into at most three parts, dropping spaces around each ';' and keeping any further
        // ones in the third part, then pads with empty parts: "Foo; void run(); 3" gives Foo, void
        // run() and 3, and "Foo" gives Foo and two empty parts.
        List<String> parts = new ArrayList<>(Arrays.asList(pattern.trim().split("\\s*;\\s*", 3)));
        while (parts.size() < 3) {
            parts.add("");
        }
        Scope scope;
        try {
            // A scope error is returned as text, not thrown.
            scope = FilterRegistry.get(0).getFolder().createFromList(parts);
        } catch (ScopeConfigException e) {
            return ExceptionMessages.messageOf(e);
        }
        Set<String> types = new HashSet<>();
        // Only the type names are used; the method names go to a set that is dropped.
        scope.getTypesAndMethods(types, new HashSet<>());
        VirtualMachine vm = session.getVirtualMachine();
        List<Location> locations = new ArrayList<>();
        for (String typeName : types) {
            // classesByName finds loaded classes only, so classes loaded later get no breakpoint.
            for (ReferenceType type : vm.classesByName(typeName)) {
                for (Method method : type.methods()) {
                    Location location = firstIncluded(scope, method);
                    if (location != null) {
                        locations.add(location);
                    }
                }
            }
        }
        // If nothing matched, no request is made.
        if (locations.isEmpty()) {
            return "No loaded method matches " + pattern + ".";
        }
        for (Location location : locations) {
            BreakpointRequest request = vm.eventRequestManager().createBreakpointRequest(location);
            request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
            request.enable();
            synchronized (breakpoints) {
                breakpoints.add(request);
            }
        }
        // The refresh lets the views show the new breakpoints.
        session.refresh();
        return null;
    }

    /** The first line of the method (its start, without lines) whose scope the given scope includes, or null. */
    private static Location firstIncluded(Scope scope, Method method) {
        Location start = method.location();
        try {
            for (Location line : method.allLineLocations()) {
                if (scope.includes(new MemberScope(method, line.lineNumber() - start.lineNumber()), ScopeTest.LINE)) {
                    return line;
                }
            }
        } catch (AbsentInformationException e) {
            // Without lines only the start can be chosen.
        }
        // Also reached when no line matched; then the start is chosen if the scope takes offset
        // -1. Abstract and native methods have no location, so they never get a breakpoint.
        return start != null && scope.includes(new MemberScope(method, -1), ScopeTest.LINE) ? start : null;
    }

    /** The breakpoints set by the user, each as "class:line" (or "class.method()" without lines), and whether it is on. */
    List<Object[]> getBreakpoints() {
        List<Object[]> rows = new ArrayList<>();
        synchronized (breakpoints) {
            for (BreakpointRequest request : breakpoints) {
                Location location = request.location();
                // lineNumber is -1 without line information, giving pkg.Foo.run() instead of
                // pkg.Foo:12.
                String place = location.lineNumber() > 0
                        ? location.declaringType().name() + ":" + location.lineNumber()
                        : location.declaringType().name() + "." + location.method().name() + "()";
                rows.add(new Object[] {place, request.isEnabled()});
            }
        }
        return rows;
    }

    void setBreakpointEnabled(int index, boolean enabled) {
        synchronized (breakpoints) {
            // An index outside the list is ignored.
            if (index >= 0 && index < breakpoints.size()) {
                breakpoints.get(index).setEnabled(enabled);
            }
        }
    }

    /** Turns off the user's breakpoints that are on (hold), or turns those on again. */
    void holdBreakpoints(boolean hold) {
        synchronized (breakpoints) {
            if (hold) {
                for (BreakpointRequest request : breakpoints) {
                    // Only breakpoints that are on are remembered, so one the user turned off
                    // stays off when the hold ends; a second hold finds the held ones already off
                    // and adds nothing.
                    if (request.isEnabled()) {
                        heldOff.add(request);
                        request.disable();
                    }
                }
            } else {
                // A release turns on exactly the held breakpoints and empties the list.
                heldOff.forEach(BreakpointRequest::enable);
                heldOff.clear();
            }
        }
    }

    // ---- watchpoints

    /**
     * Stops the program when the field of the item is changed (modification) or read, for the item's
     * object only or (all) for every object; unchecked, the watch ends.
     */
    void setWatch(Item item, boolean checked, boolean modification, boolean all) {
        // Only field nodes of the JDI model can be watched; anything else returns without a watch.
        JdiNodeModel model = item instanceof ValueNode && ((ValueNode) item).getModel() instanceof JdiNodeModel
                ? (JdiNodeModel) ((ValueNode) item).getModel() : null;
        if (model == null || model.getField() == null) {
            return;
        }
        Field field = model.getField();
        // For all objects the owner is dropped, so the watch gets no instance filter.
        ObjectReference object = all ? null : model.getOwner();
        EventRequestManager requests = session.getVirtualMachine().eventRequestManager();
        WatchpointRequest existing = findWatch(field, object, modification);
        // Unchecking deletes the matching watch, if any, and never makes one.
        if (!checked) {
            if (existing != null) {
                requests.deleteEventRequest(existing);
            }
            return;
        }
        // An identical watch is kept rather than duplicated.
        if (existing != null) {
            return;
        }
        WatchpointRequest request = modification ? requests.createModificationWatchpointRequest(field)
                : requests.createAccessWatchpointRequest(field);
        if (object != null) {
            request.addInstanceFilter(object);
        }
        // The object, or null for all objects, is stored on the request so that findWatch can tell
        // one object's watch from an all-objects watch on the same field.
        request.putProperty(ObjectReference.class, object);
        request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
        request.enable();
    }

    /** The watch on the field (of the object, or of all objects if it is null), or null. */
    WatchpointRequest findWatch(Field field, ObjectReference object, boolean modification) {
        EventRequestManager requests = session.getVirtualMachine().eventRequestManager();
        List<? extends WatchpointRequest> watches = modification ? requests.modificationWatchpointRequests()
                : requests.accessWatchpointRequests();
        for (WatchpointRequest request : watches) {
            // Objects.equals lets null, an all-objects watch, match only null.
            if (request.field().equals(field) && java.util.Objects.equals(request.getProperty(ObjectReference.class), object)) {
                return request;
            }
        }
        return null;
    }

    // ---- values and dialogs

    /** Evaluates the text in the stopped program and puts the value in the item's place; the handler gets null or the error. */
    void submit(Item item, String text, StringHandler done) {
        // Nodes that are not JDI nodes are refused at once, without posting a task.
        if (!(item instanceof ValueNode) || !(((ValueNode) item).getModel() instanceof JdiNodeModel)) {
            done.handle("This value cannot be changed.");
            return;
        }
        JdiNodeModel model = (JdiNodeModel) ((ValueNode) item).getModel();
        session.postTask(context -> {
            // A null context means the program is not stopped.
            if (context == null) {
                done.handle("The program is running.");
                return true;
            }
            String error;
            try {
                // setValue answers null or the error; the handler is called from the task, not on
                // the Swing thread.
                error = model.setValue(session.evaluate(text).getValue());
            } catch (ResolveException | RuntimeException e) {
                error = ExceptionMessages.messageOf(e);
            }
            done.handle(error);
            return true;
        });
    }

    /** Evaluates the watch expression in the chosen frame and hands the node of its value (or of the error) to the listener. */
    void watch(String text, ItemSelectionListener listener) {
        session.postTask(context -> {
            ThreadReference thread = session.getStoppedThread();
            // When the program is not stopped nothing happens, and the listener is not called.
            if (context == null || thread == null) {
                return true;
            }
            Item item;
            try {
                item = JdiNodeModel.expressionNode(thread, frameIndex, text, session.evaluate(text).getValue());
            } catch (ResolveException | RuntimeException e) {
                item = JdiNodeModel.messageNode(thread, text + ": " + ExceptionMessages.messageOf(e));
            }
            Item result = item;
            // The listener is told on the Swing thread.
            SwingUtilities.invokeLater(() -> listener.itemSelected(result));
            return true;
        });
    }

    /**
     * Calls the main method of the class with the arguments in the program, once it stands still
     * (the class is loaded first). The call runs in a thread of its own, so that the program can
     * stop at breakpoints in it; with passThrough the breakpoints are off during the call.
     */
    void runMain(String className, String[] arguments, boolean passThrough, StringHandler errors) {
        // The call is built once and runs either as a task now or, if the program is running, at
        // the next stop.
        Runnable call = () -> {
            ThreadReference thread = session.getStoppedThread();
            ReferenceType type = session.loadType(className, thread);
            if (!(type instanceof ClassType)) {
                errors.handle("The class " + className + " cannot be loaded in the program.");
                return;
            }
            // The descriptor is that of a void method taking a String array; a match that is not
            // static counts as missing.
            Method main = ((ClassType) type).concreteMethodByName("main", "([Ljava/lang/String;)V");
            if (main == null || !main.isStatic()) {
                errors.handle(className + " has no main method.");
                return;
            }
            VirtualMachine vm = session.getVirtualMachine();
            // invokeMethod waits until the call returns, and the call may stop at breakpoints, so
            // it runs on its own thread rather than inside the task.
            Thread caller = new Thread(() -> {
                try {
                    // If no String array class is loaded, get(0) throws and the catch reports it.
                    ArrayType stringArray = (ArrayType) vm.classesByName("java.lang.String[]").get(0);
                    ArrayReference args = stringArray.newInstance(arguments.length);
                    for (int i = 0; i < arguments.length; i++) {
                        args.setValue(i, vm.mirrorOf(arguments[i]));
                    }
                    // Breakpoints are held just before the call; the invocation uses options 0, so
                    // all threads of the program resume while it runs.
                    if (passThrough) {
                        holdBreakpoints(true);
                    }
                    ((ClassType) type).invokeMethod(thread, main, List.of(args), 0);
                } catch (Exception e) {
                    errors.handle(className + ".main: " + ExceptionMessages.messageOf(e));
                } finally {
                    // Held breakpoints are released after every call, with or without passThrough.
                    holdBreakpoints(false);
                }
            }, "Debugger call " + className);
            // A daemon thread, so a call that never returns does not keep the debugger's JVM
            // alive.
            caller.setDaemon(true);
            caller.start();
        };
        if (session.getStoppedThread() != null) {
            session.postTask(context -> {
                call.run();
                return true;
            });
        } else {
            // Only one call can wait; a later runMain before the stop replaces it.
            atNextStop = call;
        }
    }

    /**
     * Registered dialogs are closed by stateExited.
     */
    void register(DialogHandle handle) {
        synchronized (dialogs) {
            dialogs.add(handle);
        }
    }

    void unregister(DialogHandle handle) {
        synchronized (dialogs) {
            dialogs.remove(handle);
        }
    }

    // ---- what the session tells

    @Override
    public void messageReceived(Message message) {
        synchronized (output) {
            // Each message becomes one line of the buffer.
            output.append(message.getText()).append('\n');
        }
    }

    /** Tells the message listeners a line: the output dialog keeps it, the program output shows it. */
    void print(String line) {
        session.fireMessage(new Message(line, false));
    }

    /** The program stopped: the step is over, the breakpoints are on again, and an automatic mode goes on. */
    @Override
    public void stateChanged(Event event) {
        // Leftover step requests are deleted first so that none can fire later from where the
        // program now stands.
        EventRequestManager requests = session.getVirtualMachine().eventRequestManager();
        requests.deleteEventRequests(requests.stepRequests());
        if (target != null) {
            // Deleting the run target here is what makes moveTo stop only once.
            requests.deleteEventRequest(target);
            target = null;
        }
        // Breakpoints come back before pending work runs, so a hold made by that work is not
        // undone at once.
        holdBreakpoints(false);
        frameIndex = 0;
        if (atNextStop != null) {
            Runnable work = atNextStop;
            // Cleared before running, so the work runs once even if it sets new work.
            atNextStop = null;
            work.run();
        }
        if (spool) {
            Location location = getCurrentLocation();
            if (location != null) {
                // Spooled locations read like pkg.Foo.run:12.
                print(location.declaringType().name() + "." + location.method().name() + ":" + location.lineNumber());
            }
        }
        if (autoStep || autoResume) {
            // The timer is made on the Swing thread.
            SwingUtilities.invokeLater(this::scheduleAutomaticMove);
        }
    }

    /** After a pause that is the shorter the higher the speed, steps on (auto-step) or runs on (auto-resume). */
    private void scheduleAutomaticMove() {
        if (autoTimer != null) {
            autoTimer.stop();
        }
        // At full speed the pause is 50 ms, and each level below MAX_SPEED adds 150 ms: two levels
        // below gives 350 ms.
        int delay = (ParentPanel.MAX_SPEED - speed) * 150 + 50;
        autoTimer = new Timer(delay, e -> {
            // Checked again when the timer fires, since the program may have run on or ended
            // meanwhile.
            if (!session.isRunning() || session.getStoppedThread() == null) {
                return;
            }
            // Auto-step wins when both modes are on.
            if (autoStep) {
                step(StepRequest.STEP_OVER, false);
            } else if (autoResume) {
                session.resume();
            }
        });
        // One-shot: the next stop schedules the next move.
        autoTimer.setRepeats(false);
        autoTimer.start();
    }

    /** The program runs on: an automatic move that was still to come is dropped. */
    @Override
    public void stateCleared(Event event) {
        // Stopped on the Swing thread, where stateChanged schedules the timer.
        SwingUtilities.invokeLater(() -> {
            if (autoTimer != null) {
                autoTimer.stop();
            }
        });
    }

    @Override
    public void stateUpdated(Event event) {
        // A view asked for a new reading: the controls keep their state.
    }

    @Override
    public void stateEntered(Event event) {
        // The program started: it runs to its first stop.
    }

    /** The program ended: the dialogs that belong to the session close. */
    @Override
    public void stateExited(Event event) {
        List<DialogHandle> open;
        synchronized (dialogs) {
            // Copied and cleared under the lock, then closed outside it on the Swing thread, so a
            // dialog that unregisters while closing does not change the list being walked.
            open = new ArrayList<>(dialogs);
            dialogs.clear();
        }
        SwingUtilities.invokeLater(() -> open.forEach(DialogHandle::close));
    }
}
