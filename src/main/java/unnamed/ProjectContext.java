/*
 * Adapts a session's SessionControls to the debugger window. Nearly every default method forwards
 * to getControls(), so an implementation supplies only refresh, getControls, isSuspended, resume,
 * getThreadItems and the Scheduler methods. Context and process listeners are both kept as plain
 * state listeners of the Scheduler, so one set hears every change. Several window parameters are
 * accepted but never passed on, so callers may give anything for them. applyPattern is the one
 * method that adds behaviour: it shows the error text the controls return.
 */
package unnamed;

/** The debug session as the debugger window drives it; one object with its {@link Scheduler}. */
public interface ProjectContext extends Scheduler {
    /** Reads the program's state again and tells the state listeners. */
    void refresh();

    /** What the debugger window controls in this session. */
    SessionControls getControls();

    /** Whether the program stands still (stopped or suspended). */
    boolean isSuspended();

    /** Lets the program run on. */
    void resume();

    /** The program's threads. */
    java.util.List<ThreadFrameItem> getThreadItems();

    /** The breakpoints set in the debugger window: [place, whether it is on] each. */
    default java.util.List<Object[]> getBreakpoints() {
        // Nothing is cached in the context; each call asks the controls again.
        return getControls().getBreakpoints();
    }

    /**
     * The index counts into the list getBreakpoints returns.
     */
    default void setBreakpointEnabled(int index, boolean enabled) {
        getControls().setBreakpointEnabled(index, enabled);
    }

    /**
     * The listener lands in the same state-listener set that addProcessListener uses.
     */
    default void addContextListener(ContextChangeListener listener) {
        addStateListener(listener);
    }

    /**
     * Removal goes through removeStateListener, so it also drops a listener that
     * addProcessListener added.
     */
    default void removeContextListener(ContextChangeListener listener) {
        removeStateListener(listener);
    }

    default void addProcessListener(ProcessChangeListener listener) {
        addStateListener(listener);
    }

    default void removeProcessListener(ProcessChangeListener listener) {
        removeStateListener(listener);
    }

    /**
     * Carries out a command of the debugger window (see {@link SessionControls#execute}).
     *
     * @param argument a text entered for the command, or null
     * @param parent the owner of error messages
     * @param flags what the window adds to the command; the session does not need it
     * @param speed the speed of the automatic modes
     * @param code the code a recent-entry dialog was opened with; the session does not need it
     * @param target the window a step into was asked in; the session steps the stopped thread wherever it goes
     */
    default void execute(String command, String argument, java.awt.Component parent, int flags, int speed, int code,
            String target) {
        // Only command, argument, speed and parent reach the controls, and speed comes before
        // parent in this call.
        getControls().execute(command, argument, speed, parent);
    }

    default void setSpeed(int speed) {
        getControls().setSpeed(speed);
    }

    /** 1: steps by single instructions; 0: by lines. */
    default void setStepSize(int size) {
        getControls().setStepSize(size);
    }

    /** Whether each stop is written to the program output. */
    default void setSpool(boolean spool) {
        getControls().setSpool(spool);
    }

    /** Whether breakpoints stop a step that runs into them. */
    default void setStepBreak(boolean stepBreak) {
        getControls().setStepBreak(stepBreak);
    }

    /** Whether the program steps on (auto-step) or runs on (auto-resume) by itself after each stop. */
    default void setAutoModes(boolean autoStep, boolean autoResume, int speed) {
        getControls().setAutoModes(autoStep, autoResume, speed);
    }

    /**
     * The controls decide whether setStepSize has any effect.
     */
    default boolean supportsStepSize() {
        return getControls().supportsStepSize();
    }

    /** The root node of the variables of the chosen stack frame; null while the program runs. */
    default Item getCapabilities(solsavo.viewer.jgrdi.DebugContext context) {
        // The context argument is not read; the node always comes from the frame the controls have
        // chosen.
        return getControls().getVariables();
    }

    /** Hands the program's output gathered so far to the callback. */
    default void requestText(ValueCallback callback) {
        getControls().requestText(callback);
    }

    /** Where the chosen stack frame stands, or null. */
    default com.sun.jdi.Location getCurrentLocation() {
        return getControls().getCurrentLocation();
    }

    /** Makes the next run stop once at the line of the source file. */
    default void moveTo(java.io.File sourceFile, int line) {
        getControls().moveTo(sourceFile, line);
    }

    /** Sets breakpoints from a pattern ({@code class;returnType method(parameterTypes);line}); errors are shown. */
    default void applyPattern(String pattern, java.awt.Component parent) {
        // addBreakpoints returns null when every breakpoint was set, else an error text that is
        // shown with parent as its owner.
        String error = getControls().addBreakpoints(pattern);
        if (error != null) {
            OptionDialog.showError(parent, error);
        }
    }

    /** Chooses a stack frame of the list the state listeners were given. */
    default void select(java.util.List<?> items, int index) {
        // The items list is not read, so the index must match the list the controls last gave the
        // state listeners.
        getControls().select(index);
    }

    /** Puts the value of the text in the item's place; the handler gets null or the error. */
    default void submit(Item item, String text, StringHandler done) {
        getControls().submit(item, text, done);
    }

    /** Evaluates a watch expression when the program stands still; the listener gets the node of its value. */
    default void watch(String text, ItemSelectionListener listener) {
        getControls().watch(text, listener);
    }

    /**
     * Calls the main method of the class with the arguments once the program stands still; errors go
     * to the handler.
     *
     * @param passThrough whether the call runs past the breakpoints
     * @param owner the window the call was asked for in
     */
    default void showChoice(String className, String[] arguments, boolean passThrough, StringHandler errors,
            java.awt.Component owner) {
        // The owner is not passed on; only the handler hears of errors.
        getControls().runMain(className, arguments, passThrough, errors);
    }

    /** The project the program belongs to, or null. */
    default Project getProject() {
        return getControls().getProject();
    }

    /** Closes the dialog when the session ends. */
    default void register(DialogHandle handle) {
        // Pairs with unregister; a dialog that closes early should be unregistered so the session
        // does not close it again.
        getControls().register(handle);
    }

    default void unregister(DialogHandle handle) {
        getControls().unregister(handle);
    }
}
