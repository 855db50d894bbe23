/*
 * Records a skipped span by its start and end positions, both fixed at construction.
 */
package unnamed;

/** Stands in a checked declaration for text that was passed over: its modifiers and annotations. */
final class SkipMarker {
    final int start;
    final int end;

    SkipMarker(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
