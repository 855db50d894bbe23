/*
 * Handed to a tool action's execute and to a PostExecAction, it extends Conditions, so one object
 * both reports the program's state and does the work. Its boolean methods return false when the
 * action should not go on, so an action checks each result before its next step; executeCommand
 * takes a PostExecAction to run once the command has ended.
 */
package solsavo.tool;

import java.awt.Frame;
import java.io.File;
import java.util.Collection;

/** What a tool action can do in the program. */
public interface ActionContext extends Conditions {

    /**
     * The frame that owns the dialogs and messages an action opens; LineCountTool passes it to
     * showMessage and showError.
     */
    Frame getDialogParent();

    /** Compares the dates of sources and targets; false if the user stops the action. */
    boolean checkDates(DateTestType dateTestType, String label, Collection<? extends File> sourceFiles, Collection<? extends File> targetFiles);

    /** Checks the dates of the project's sources and classes; false if the user stops the action. */
    boolean checkDates(String behavior);

    /** Warns of targets dated in the future; false if the user stops the action. */
    boolean checkFutureDates(String behavior, Collection<? extends File> targetFiles, String sourcesPrefix);

    /** Compiles the project and then runs pae; false if the compile could not start. */
    boolean compileProject(PostExecAction pae, String behavior);

    /** Runs a command in the program's console. */
    void executeCommand(String behavior, ExecType type, String command, String targetFileProperty, String arguments,
            String workingDirectory, Highlightable hl, PostExecAction pae, OutputListener log, String projectString,
            DateTestType dateTestType, Collection<? extends File> sourceFiles, Collection<? extends File> targetFiles);

    /** Saves files and checks settings before a command of the type runs; false to stop. */
    boolean prepareExec(ExecType execType, String behaviorName);
}
