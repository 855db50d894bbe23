/*
 * Three immutable compiler settings, which toArguments turns into javac-style arguments in a fixed
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Options of a compiler run, as command-line arguments. */
final class CompileOptions {
    private final int maxErrors;
    private final boolean debugInfo;
    private final boolean deprecation;

    /**
     * @param maxErrors how many errors to report at most; 0 for the compiler's default
     * @param debugInfo whether to write all debugging information
     * @param deprecation whether to describe each use of a deprecated member
     */
    CompileOptions(int maxErrors, boolean debugInfo, boolean deprecation) {
        this.maxErrors = maxErrors;
        this.debugInfo = debugInfo;
        this.deprecation = deprecation;
    }

    List<String> toArguments() {
        List<String> args = new ArrayList<>();
        // CompileOptions(50, true, false) gives "-Xmaxerrs", "50", "-g". A maxErrors of 0 or less
        // adds nothing.
        if (maxErrors > 0) {
            args.add("-Xmaxerrs");
            args.add(Integer.toString(maxErrors));
        }
        if (debugInfo) {
            args.add("-g");
        }
        if (deprecation) {
            args.add("-deprecation");
        }
        // A new list is built on each call, so a caller may change it freely.
        return args;
    }
}
