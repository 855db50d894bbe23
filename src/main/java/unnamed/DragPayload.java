/*
 * An immutable pair that DragTransferable builds and hands out as its transfer data.
 */
package unnamed;

/** What is dragged: the item of an index in a drop zone. */
final class DragPayload {
    final DropZone zone;
    final int index;

    DragPayload(DropZone zone, int index) {
        this.zone = zone;
        this.index = index;
    }
}
