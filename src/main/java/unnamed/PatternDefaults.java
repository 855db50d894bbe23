/*
 * Holds one unmodifiable list of package-name prefixes, and every call returns that same immutable
 * list.
 */
package unnamed;

import java.util.List;

/** The packages the debugger steps over by default: those of the Java runtime. */
final class PatternDefaults {
    private static final List<String> PATTERNS = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.");

    private PatternDefaults() {
    }

    /** The package prefixes, each ending in a dot. */
    static List<String> getPatterns() {
        return PATTERNS;
    }
}
