/*
 * Wraps a zone and an index in a DragPayload and offers it under the single flavor
 * DragDropHandler.flavor, so only code that asks for that flavor can read it.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/** Carries a dragged item of a drop zone to the drop. */
final class DragTransferable implements Transferable {
    private final DragPayload payload;

    DragTransferable(int index, DropZone zone) {
        this.payload = new DragPayload(zone, index);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Builds a new array on each call, so a caller that changes it cannot alter later answers.
        return new DataFlavor[] {DragDropHandler.flavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DragDropHandler.flavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any other flavor, null included, throws instead of returning the payload.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return payload;
    }
}
