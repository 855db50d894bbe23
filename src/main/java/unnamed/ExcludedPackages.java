/*
 * Tests a type name against a fixed list of platform prefixes by plain string prefix match. Every
 * prefix ends in a dot, so java.util.List matches while a package named javafoo does not.
 */
package unnamed;

import java.util.List;

/** Packages of the Java platform, whose classes the debugger does not instrument. */
public final class ExcludedPackages {
    private static final List<String> PREFIXES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.");

    private ExcludedPackages() {
    }

    public static boolean hasExcludedPrefix(String typeName) {
        for (String prefix : PREFIXES) {
            if (typeName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
