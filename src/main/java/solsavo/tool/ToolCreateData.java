/*
 * Passed once to a tool's constructor; the tool keeps it to reach the program later, as
 * LineCountTool does for its messages. Stored strings are keyed by tool class and a number, and
 * most failures come back as a null file or an error string rather than an exception.
 */
package solsavo.tool;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

/** The services the program hands to a tool's constructor. */
public interface ToolCreateData {

    /** Reloads the open editor of a file after the tool has changed it. */
    void autoCSD(File file);

    /** Writes text into a new temporary file; null (after telling the user) on failure. */
    File createTmpFile(Component owner, String prefix, String suffix, String text, Charset charset, String actionName);

    /** Opens a file in the program's editor. */
    void editFile(File file);

    /** Reads what {@link #storeData} stored for the tool under the id, or null. */
    String getData(Class<?> toolClass, int stringId);

    /** Tells the program that the tool's menus must be shown anew. */
    void guiChanged();

    /**
     * The only service here that reports failure by throwing.
     */
    void openURL(URL url) throws IOException;

    /** Tells the program that the files in the file's directory changed. */
    void parentChanged(File file);

    /**
     * Reports a failure under a title, placed by parent; LineCountTool uses it for read errors.
     */
    void showError(Component parent, String title, String message);

    void showMessage(Component parent, String title, String message);

    /** Asks a question with two answers and returns the chosen one. */
    String showQuestion(Component parent, String title, String message, String yes, String no);

    /** Keeps a string for the tool across runs of the program. */
    void storeData(Class<?> toolClass, int stringId, String data);

    /** Writes text to a file; returns an error message or null. */
    String writeFile(File file, Charset charset, boolean newline, String data);
}
