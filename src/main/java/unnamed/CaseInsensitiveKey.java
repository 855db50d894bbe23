/*
 * Keys a map by a name upper-cased with Locale.ROOT, so names that differ only in case land on the
 * same entry. The original spelling is not kept.
 */
package unnamed;

import java.util.Locale;

/** A map key that compares names ignoring case, as Windows does for environment variables. */
final class CaseInsensitiveKey {
    private final String folded;

    CaseInsensitiveKey(String name) {
        // Locale.ROOT keeps folding the same on every default locale, where case rules such as
        // Turkish dotted i would otherwise change matches. A null name fails here.
        folded = name.toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CaseInsensitiveKey k && k.folded.equals(folded);
    }

    @Override
    public int hashCode() {
        return folded.hashCode();
    }
}
