package solsavo;

import solsavo.tool.Conditions;
import solsavo.tool.ToolAction;

/**
 * A plug-in tool. The program finds the classes of its tools in the tool
 * directory and builds each one through a public constructor that takes a
 * {@link solsavo.tool.ToolCreateData}; the constructor may throw
 * {@link PluginOptOut} to leave the tool out.
 */
public interface Tool {

    /** The name of the tool's menu in the main window. */
    String getMenuName();

    /** The actions of the tool's menu; a null menu name makes a separator. */
    ToolAction[] getToolActions();

    /** A key, unique among the tools, under which the program finds the tool. */
    String getDataId();

    /** Class path entries the tool adds to programs it runs, or null. */
    String getClasspath();

    /** Closes every window the tool has opened. */
    void closeWindows();

    /** Tells the tool the state of the program before its menu is shown. */
    void applyConditions(Conditions conditions);

    /** Called once when the program drops the tool. */
    void unload();
}
