/*
 * Immutable: the three results are fixed at construction and only read back.
 */
package solsavo.tool;

/** How an external command ended. */
public final class PostExecData {
    private final boolean aborted;
    private final boolean errors;
    private final int exitValue;

    public PostExecData(boolean aborted, boolean errors, int exitValue) {
        this.aborted = aborted;
        this.errors = errors;
        this.exitValue = exitValue;
    }

    /** Whether the user stopped the command before it ended. */
    public boolean wasAborted() {
        return aborted;
    }

    /** Whether the command reported errors. */
    public boolean hasErrors() {
        return errors;
    }

    /**
     * Kept apart from the two flags, so a caller that wants to know whether the command succeeded
     * checks all three.
     */
    public int getExitValue() {
        return exitValue;
    }
}
