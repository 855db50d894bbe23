/*
 * Holds one static highlighter slot. The private constructor keeps the class from being
 * instantiated.
 */
package unnamed;

/** Shared highlighter of the languages that have none of their own. */
final class TokenSourceCache {
    static TokenSource defaultSource;

    private TokenSourceCache() {
    }
}
