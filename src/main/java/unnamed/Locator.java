/*
 * Keeps a node's first token together with the start and end offsets of its text.
 */
package unnamed;

/** Where a node of an evaluated expression stands in its text: the token it starts with and its span. */
final class Locator<T> {
    final T token;
    final int start;
    final int end;

    Locator(T token, int start, int end) {
        this.token = token;
        this.start = start;
        this.end = end;
    }
}
