/*
 * Declaration order is the oldest-first order, so ordinal() and compareTo follow it.
 */
package unnamed;

/** The kinds of release a Version names, oldest first. */
public enum ReleaseType {
    ALPHA, BETA, RC, FINAL
}
