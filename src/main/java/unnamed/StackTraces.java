/*
 * Turns a throwable's stack trace, with its causes, into a string by printing it through a
 * PrintWriter into an in-memory StringWriter.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stack traces as text. */
final class StackTraces {
    private StackTraces() {
    }

    /** The stack trace of the throwable, as printStackTrace writes it. */
    static String format(Throwable throwable) {
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
