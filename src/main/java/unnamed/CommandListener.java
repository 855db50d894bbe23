/*
 * Receives each find-panel command as a string, together with the dialog it came from.
 */
package unnamed;

/** Carries out the commands of the find panel. */
public interface CommandListener {
    void handleCommand(ScriptDialog dialog, String command);

    /** Whether only plain text can be found, so the format choice is off. */
    boolean isFormatLocked();
}
