/*
 * Defines what a debug session offers to listeners and viewers: listener lists with fire methods
 * for state changes and messages, control of its life, queues for posted work, and value trees
 * built by createRoot and read back through getValue. The default methods serve the variables tree
 * menu. They reach the session's SessionControls through SessionControls.of, which only finds
 * controls when the implementing object is a ProjectContext, so for other implementations the
 * queries answer false and the watch does nothing. The show and inspect methods all go through
 * openViewer, which turns the item into a value first.
 */
package unnamed;

import java.util.List;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * A debug session as its listeners and the viewers see it: state, message and process listeners, and queues of
 * work to run on the session's thread (tasks need the suspended program, requests do not).
 */
public interface Scheduler {
    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    void fireStateChanged(Event event);

    void fireStateCleared(Event event);

    void fireStateUpdated(Event event);

    void fireStateEntered(Event event);

    void fireStateExited(Event event);

    void addMessageListener(MessageListener listener);

    void removeMessageListener(MessageListener listener);

    void fireMessage(Message message);

    /** Ends the session if it is running. */
    void shutdown();

    /** Ends the debugged program and the session. */
    void terminate();

    /** Whether the session (and the debugged program) is alive. */
    boolean isRunning();

    void setRunning(boolean running);

    void addProcessListener(ProcessListener listener);

    void removeProcessListener(ProcessListener listener);

    /**
     * In SessionControls a task is a lambda that gets the debug context, null while the program is
     * not stopped, and returns a boolean.
     */
    void postTask(Task task);

    void postRequest(Request request);

    void postDeferredRequest(Request request);

    /** The value that a node of a value tree made by {@link #createRoot} shows, or null. */
    Value getValue(Item item);

    /** The ways a value tree can show a value of the declared type, seen from the context class (or null). */
    List<? extends ViewChoice> getChoices(Type declaredType, Type contextClass);

    /**
     * The root node of a value tree showing value, the value of expression, the way choice says; needParen tells
     * that the expression is to be parenthesized before members are appended to it.
     */
    Item createRoot(DebugContext context, Value value, Type declaredType, ViewChoice choice, String expression,
            boolean needParen);

    /** Shows the value of a root made by {@link #createRoot} the way choice says. */
    void updateRoot(DebugContext context, Item root, Value value, Type declaredType, ViewChoice choice);

    // ---- the menu of a node of the variables tree (see ValueViewMenus)

    /** Whether the user works with the program in the workbench mode. */
    default boolean isWorkbench() {
        // A missing router counts as not being in workbench mode.
        ActionRouter router = ActionRouter.getInstance();
        return router != null && router.getMode() == InteractionMode.WORKBENCH;
    }

    /** Whether the program stands still, so that values can be changed. */
    default boolean canChangeValues() {
        // Null controls, as for any scheduler that is no ProjectContext, make the answer false.
        SessionControls controls = SessionControls.of(this);
        return controls != null && controls.isStopped();
    }

    /** Whether objects can be made and methods called in the program now. */
    default boolean canCreateValues() {
        SessionControls controls = SessionControls.of(this);
        return controls != null && controls.canInvoke();
    }

    /** Reads the node of the item in the tree again. */
    default void refresh(ViewerPanel panel, Item item) {
        panel.refreshItem(item);
    }

    /** Stops the program when the item's field is changed (modification) or read, for its object or all objects. */
    default void setWatch(Item item, boolean checked, boolean modification, boolean all) {
        // Without controls the request is dropped silently.
        SessionControls controls = SessionControls.of(this);
        if (controls != null) {
            controls.setWatch(item, checked, modification, all);
        }
    }

    /** Opens a window with the members of the item's value. */
    default void inspect(Item item) {
        // Uses the item's label as the expression and no parent, so an error dialog has no owner
        // component.
        openViewer(ViewerRegistry.Command.DETAILS, item, item.getLabel(), null);
    }

    /** Lets the user make objects and call methods from the variables tree. */
    default void openWorkbench() {
        ActionRouter.getInstance().setMode(InteractionMode.WORKBENCH);
    }

    /** Asks for a new value of the item (a Java expression) and puts it in the item's place. */
    default void changeValue(javax.swing.tree.TreePath path, Item item, ViewerPanel panel) {
        // Other implementations ignore the request; the dialog is given the label, type name and
        // value text of the item.
        if (this instanceof ProjectContext) {
            InputDialogs.showSelectionDialog((ProjectContext) this, item, panel, item.getLabel(), item.getTypeName(),
                    item.getValueText());
        }
    }

    default void showDetails(ViewerPanel panel, Item item, String expression) {
        openViewer(ViewerRegistry.Command.DETAILS, item, expression, panel);
    }

    default void showStructure(ViewerPanel panel, Item item, String expression) {
        openViewer(ViewerRegistry.Command.STRUCTURE, item, expression, panel);
    }

    default void showValue(ViewerPanel panel, Item item, String expression) {
        openViewer(ViewerRegistry.Command.VALUE, item, expression, panel);
    }

    /**
     * Shared by inspect and the three show methods: the item is turned into a value first, and
     * only a null value ends in the error dialog; the command alone decides which viewer opens.
     */
    private void openViewer(ViewerRegistry.Command command, Item item, String expression, java.awt.Component parent) {
        Value value = getValue(item);
        if (value == null) {
            OptionDialog.showError(parent, "There is no value to show.");
        } else {
            ViewerRegistry.open(command, this, value, null, expression, null, false, parent);
        }
    }

    /** Opens the help page of the topic (a page of the program's help folder) at the section. */
    default void showHelp(String topic, String section, java.awt.Component parent) {
        // The page is <application folder>/help/<topic>.html; e.g. topic debugger and section
        // steps open that file's URI with #steps appended, and a missing file gives the error
        // instead.
        java.io.File page = new java.io.File(new java.io.File(BuildUtils.getAppDirectory(), "help"), topic + ".html");
        if (page.isFile()) {
            AnnouncementActions.open(page.toURI() + "#" + section, parent);
        } else {
            OptionDialog.showError(parent, "There is no help on " + topic + ".");
        }
    }
}
