/*
 * Interface through which the debugger's dialogs reach their window: they open files, hand back
 * entered text, open the invoke dialog and pass on commands by action name. They also read or
 * change the window's session, highlight mode and pattern lists. A dialog that closes is forgotten
 * through removeMenuListener, and the dialogs still open are told to read again through
 * notifyMenuListeners.
 */
package unnamed;

import java.awt.Component;

/** The debugger window as its dialogs see it. */
public interface DebugPanelListener {
    /** Opens a source file, at a line if it is above 0. */
    void openFile(String name, String encoding, Component parent, int lineNumber);

    /**
     * A text was entered in a recent-entry dialog.
     *
     * @param key what the text is for
     * @param text the text entered
     * @param dialog the dialog, as owner of error messages
     * @param requestCode the code the dialog was opened with
     */
    void onSelected(String key, String text, Component dialog, int requestCode);

    /**
     * Opens the invoke dialog: the members, who calls them, and the choices of the access filter and
     * of the place the call is seen from.
     */
    void showInvokeDialog(java.util.List<? extends MemberInfo> members, MemberKind kind, ArgProvider provider,
            Object target, String typeName, String memberName, ChoiceItem[] filters, int filterIndex,
            ChoiceItem[] places, int placeIndex);

    /** Forgets a dialog that closed. */
    void removeMenuListener(MenuListener listener);

    /**
     * Carries out a command of the window: the name of one of its actions.
     *
     * @param value the new state of a toggle action
     * @param target what the window that gave the command is known by, or null
     */
    void dispatchCommand(String command, boolean value, String target);

    /** The debug session the window shows, or null. */
    ProjectContext getSession();

    /**
     * Sets the session the window shows; getSession gives it back, with null meaning none.
     */
    void setSession(ProjectContext session);

    /** Shows the variables of the chosen stack frame again. */
    void showVariables();

    /** Tells the dialogs of the window to read what they show again. */
    void notifyMenuListeners();

    /** The program ended. */
    void onSessionClosed();

    /** How found places are shown. */
    HighlightStyle getMode();

    /**
     * Sets how found places are shown; getMode reads it back.
     */
    void setMode(HighlightStyle style);

    /** A new panel with the speed slider of the automatic modes. */
    javax.swing.JPanel getSpeedPanel();

    /** The class patterns offered in the pattern box, and those entered before. */
    java.util.List<String> getFavorites();

    /**
     * The patterns entered before, kept apart from those getFavorites offers in the pattern box.
     */
    java.util.List<String> getHistory();
}
