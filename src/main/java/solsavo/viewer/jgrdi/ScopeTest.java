/*
 * Passed to Scope.includes and DebugContext.adjustForScope; ScopeAndTest compares it by identity.
 */
package solsavo.viewer.jgrdi;

/** How closely a scope must match: not at all, the same method, or the same method and line. */
public enum ScopeTest {
    NONE, METHOD, LINE
}
