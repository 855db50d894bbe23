/*
 * Passes a drop zone's target-side events to its handler. Entering and moving both call
 * handleDrag, so acceptance is decided again at every position; a drop calls handleDrop, and
 * dragExit keeps the adapter's empty method.
 */
package unnamed;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/** Hands the drop target events of a drop zone to its drag and drop handler. */
final class DropTargetHandler extends DropTargetAdapter {
    final DragDropHandler handler;

    DropTargetHandler(DragDropHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        handler.handleDrag(event);
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        handler.handleDrag(event);
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        handler.handleDrop(event);
    }
}
