/*
 * An immutable key that pairs a scope with a match precision. Equality uses both parts and accepts
 * null in either.
 */
package solsavo.viewer.jgrdi;

import java.util.Objects;

/** A scope with its test, used as a key. */
public final class ScopeAndTest {
    private final Scope scope;
    private final ScopeTest test;

    public ScopeAndTest(Scope scope, ScopeTest test) {
        this.scope = scope;
        this.test = test;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScopeAndTest && Objects.equals(scope, ((ScopeAndTest) other).scope)
                && test == ((ScopeAndTest) other).test;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode makes a null scope or test hash to 0 instead of failing.
        return Objects.hashCode(scope) * 31 + Objects.hashCode(test);
    }
}
