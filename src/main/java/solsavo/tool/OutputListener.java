package solsavo.tool;

/** Receives the output of a command that a tool runs. */
public interface OutputListener {

    /** A piece of the command's output; error is true for its error stream. */
    void output(String text, boolean error);
}
