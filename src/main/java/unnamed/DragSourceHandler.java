/*
 * Sets the cursor on the drag source side. Entering or moving over a target shows the copy-drop
 * cursor when the target's drop action includes copy, and the no-drop cursor otherwise. Leaving a
 * target always shows no-drop.
 */
package unnamed;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceEvent;

/** Shows by the cursor whether the dragged item can be dropped where it is. */
final class DragSourceHandler extends DragSourceAdapter {
    final DragDropHandler handler;

    DragSourceHandler(DragDropHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dragEnter(DragSourceDragEvent event) {
        updateCursor(event);
    }

    @Override
    public void dragOver(DragSourceDragEvent event) {
        updateCursor(event);
    }

    @Override
    public void dragExit(DragSourceEvent event) {
        event.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
    }

    private static void updateCursor(DragSourceDragEvent event) {
        // A target that rejects the drag reports ACTION_NONE, so this bit test fails and the
        // no-drop cursor is shown.
        boolean droppable = (event.getDropAction() & DnDConstants.ACTION_COPY) != 0;
        event.getDragSourceContext().setCursor(droppable ? DragSource.DefaultCopyDrop : DragSource.DefaultCopyNoDrop);
    }
}
