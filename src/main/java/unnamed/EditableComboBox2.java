/*
 * Puts a drop target on the box's editor component that accepts only string data, and only where
 * the callbacks allow it. A drag over the field is accepted or rejected at each move. A drop reads
 * the string and passes it to the callbacks, which either replace the text or insert it at the
 * drop point.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

/** An editable combo box of texts on which text can be dropped, inserted at the caret or replacing the text. */
@SuppressWarnings("serial")
public class EditableComboBox2 extends EditableComboBox<String> {
    /**
     * Set by a field initializer, which runs after super(...) and before the rest of the
     * constructor, so it exists before the drop target below can use it.
     */
    private final ComboBoxCallbacks callbacks = new ComboBoxHandler(this);

    /** @param replaceOnDrop whether dropped text replaces the text instead of being inserted */
    public EditableComboBox2(boolean replaceOnDrop, String accessibleName) {
        super(accessibleName);
        new DropTarget(getEditor().getEditorComponent(), DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            @Override
            public void dragOver(DropTargetDragEvent e) {
                if (callbacks.acceptsDrop(e.getLocation()) && e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    e.acceptDrag(DnDConstants.ACTION_COPY);
                } else {
                    e.rejectDrag();
                }
            }

            @Override
            public void drop(DropTargetDropEvent e) {
                // Checked again at the drop, since the last drag-over may have been accepted at a
                // different point.
                if (!callbacks.acceptsDrop(e.getLocation()) || !e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    e.rejectDrop();
                    return;
                }
                e.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    String text = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    if (replaceOnDrop) {
                        callbacks.setText(text, e.getLocation());
                    } else {
                        callbacks.insertText(text, e.getLocation());
                    }
                    e.dropComplete(true);
                } catch (UnsupportedFlavorException | IOException ex) {
                    // A failed read ends the drop as unsuccessful, so the drag source learns that
                    // nothing was copied.
                    e.dropComplete(false);
                }
            }
        }, true);
    }
}
