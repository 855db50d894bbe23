/*
 * Holds one static stream: enable sets it, and until then write does nothing and returns 0. Each
 * write prints a line and flushes at once so the reader gets it without delay; join is a separate
 * helper.
 */
package unnamed;

import java.io.PrintStream;

/**
 * The line channel to a parent process that drives the program: messages are written as lines
 * on standard output while the channel is enabled. Also joins texts into one multi-line text.
 */
public final class TextJoiner {
    private static PrintStream out;

    private TextJoiner() {
    }

    /** Opens the channel on the given stream; the start does this when a parent process drives the program. */
    static void enable(PrintStream stream) {
        out = stream;
    }

    public static boolean isEnabled() {
        return out != null;
    }

    /** Writes one line to the parent process and returns the number of characters written. */
    public static int write(String line) {
        if (out == null) {
            return 0;
        }
        out.println(line);
        out.flush();
        // The count leaves out the line separator that println adds.
        return line.length();
    }

    /** The texts, one a line. */
    public static String join(String... texts) {
        // Joined by \n whatever the platform, with no trailing newline; no texts give an empty
        // string.
        return String.join("\n", texts);
    }
}
