/*
 * Sets up copy-only drag and drop on a drop zone's component, where a drag both starts and ends in
 * that same zone. The constructor registers a gesture recognizer that starts a drag carrying the
 * index of the item under the pointer, then installs a drop target whose handler receives this
 * instance. handleDrag lets a drag hover only with the custom flavor, a copy action and a position
 * the zone accepts. handleDrop reads the payload and passes it on to the zone only when it came
 * from this zone.
 */
package unnamed;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class DragDropHandler {
  final DropZone dropZone;
  /**
   * One listener, shared by both startDrag branches, so every drag from this zone reports to the
   * same handler.
   */
  private final DragSourceListener sourceListener = new DragSourceHandler(this);
  /**
   * Static, so every handler checks the same flavor on both hover and drop.
   */
  static final DataFlavor flavor = new DataFlavor(DragPayload.class, decodeString(70, decodeChars("")));

  public DragDropHandler(DropZone dropZone) {
    this.dropZone = dropZone;

    var dragSource = DragSource.getDefaultDragSource();
    dragSource.createDefaultDragGestureRecognizer(
            this.dropZone.getComponent(),
            DnDConstants.ACTION_COPY,
            event -> {
              // no drag while the right mouse button is held
              if (event.getTriggerEvent() instanceof MouseEvent m) {
                if ((m.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
                  return;
                }
              }
              // A negative index from indexAt means no item lies under the press point, so no drag
              // starts.
              var origin = event.getDragOrigin();
              var index = this.dropZone.indexAt(origin);
              if (index < 0) {
                return;
              }

              try {
                // The custom image is anchored at offset (0, 0) from the cursor; otherwise the
                // platform's default drag image is used.
                if (AwtEventHooks.useCustomDragImage()) {
                  var toolkit = event.getComponent().getToolkit();
                  event.startDrag(
                          DragSource.DefaultCopyNoDrop,
                          AwtEventHooks.createDragImage(toolkit),
                          new Point(0, 0),
                          new DragTransferable(index, this.dropZone),
                          sourceListener);
                } else {
                  event.startDrag(
                          DragSource.DefaultCopyNoDrop,
                          new DragTransferable(index, this.dropZone),
                          sourceListener);
                }
              } catch (InvalidDnDOperationException e) {
                // a drag is already in progress
              }
            });

    // The drop target sits on the same component the drags start from, which lets a dragged item
    // be dropped back into this zone.
    new DropTarget(this.dropZone.getComponent(), new DropTargetHandler(this));
  }

  void handleDrag(DropTargetDragEvent event) {
    // All three conditions must hold; otherwise rejectDrag shows the no-drop cursor for that
    // position.
    if (event.isDataFlavorSupported(flavor) &&
            ((event.getSourceActions() & DnDConstants.ACTION_COPY) != 0) &&
            dropZone.accepts(event.getLocation())) {
      event.acceptDrag(DnDConstants.ACTION_COPY);
    } else {
      event.rejectDrag();
    }
  }

  void handleDrop(DropTargetDropEvent event) {
    if (event.isDataFlavorSupported(flavor) &&
            ((event.getSourceActions() & DnDConstants.ACTION_COPY) != 0)
    ) {
      // The drop is accepted before the data is read, so every path after this must end with
      // dropComplete, true only when the zone took the item.
      event.acceptDrop(DnDConstants.ACTION_COPY);
      var data = ClipboardUtil.getTransferDataSafe(event.getTransferable(), flavor);
      if (data instanceof DragPayload dragPayload) {
        // Reference comparison: a payload that came from a different zone object is refused even
        // if its index is valid.
        if (dragPayload.zone == dropZone) {
          dropZone.drop(dragPayload.index, event.getLocation());
          event.dropComplete(true);
          return;
        }
      }
      // Reached when the data is not a DragPayload or belongs to another zone, so the source sees
      // a failed copy.
      event.dropComplete(false);
    } else {
      event.rejectDrop();
    }
  }

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x14;
    }
    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    // Each character is XORed in place with the key combined with one of seven constants chosen by
    // pos % 7, and the result is interned.
    for (int pos = 0, count = chars.length; pos < count; ++pos)
      chars[pos] ^= key ^ (pos % 7 == 0 ? 0x02 : pos % 7 == 1 ? 0x79 : pos % 7 == 2 ? 0x74 : pos % 7 == 3 ? 0x43 : pos % 7 == 4 ? 0x6d : pos % 7 == 5 ? 0x74 : 0x14); // xor-decrypt
    return new String(chars).intern();
  }
}
