/*
 * Writes each message as one line to System.err, adding no timestamp or level.
 */
package unnamed;

/** Writes the program's error and diagnostic messages to the error stream (a log file when the command line names one). */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String message) {
        System.err.println(message);
    }
}
