/*
 * A tool returns these from getToolActions; the program asks showMenuItem and showToolbarItem
 * after applying conditions, and execute carries out the command.
 */
package solsavo.tool;

import solsavo.AutosizedIcon;

/** One command of a tool: a menu item and optionally a toolbar button. */
public interface ToolAction {

    /** Marks the action as the tool's compile, run or debug command, or as a project-toolbar action. */
    enum Flag {
        COMPILE, RUN, DEBUG, PROJECT
    }

    /** The menu label, or null for a separator. */
    String getMenuName();

    /**
     * Gets the context to act through and the button to mark while a command runs.
     */
    void execute(ActionContext context, Highlightable highlightable);

    boolean hasFlag(Flag flag);

    /** The icon of the toolbar button, or null for none. */
    AutosizedIcon getToolbarIcon();

    String getToolbarLabel();

    String getToolbarHint();

    /** Whether the menu item is shown under the last applied conditions. */
    boolean showMenuItem();

    /** Whether the toolbar button is shown under the last applied conditions. */
    boolean showToolbarItem();
}
