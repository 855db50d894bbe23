/*
 * Two final string fields, set once in the constructor.
 */
package unnamed;

/** Two texts that belong together. */
final class TextPair {
    final String first;
    final String second;

    TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
