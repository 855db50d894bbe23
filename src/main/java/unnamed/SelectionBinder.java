/*
 * Installs itself on a JList as its transfer handler and enables dragging; at the start of each
 * drag or copy it asks the SelectionSource for the selected files and offers them in the standard
 * Java file-list flavor only.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/** Lets the selected files of a list be dragged to other programs and copied as a file list. */
final class SelectionBinder extends TransferHandler {
    private static final long serialVersionUID = 1L;
    final SelectionSource source;

    SelectionBinder(JList<?> list, SelectionSource source) {
        this.source = source;
        list.setDragEnabled(true);
        list.setTransferHandler(this);
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Copy only, so the export never becomes a move.
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        List<File> files = source.getSelectedFiles();
        // With nothing selected no transferable is made, so no drag or copy starts.
        if (files.isEmpty()) {
            return null;
        }
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                // The list fetched when the transfer began is returned, so later selection changes
                // do not alter it.
                return files;
            }
        };
    }
}
