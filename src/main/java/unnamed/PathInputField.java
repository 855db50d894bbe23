/*
 * Makes a 30-column text field that also takes dropped files. A file-list drop sets the text to
 * the first file's absolute path, and every other transfer, including copy and paste of text, goes
 * to the field's own text handler.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/** A text field for a path; a file dropped on it puts the file's path in. */
final class PathInputField extends TextInputField {
    private static final long serialVersionUID = 1L;

    PathInputField(String accessibleName) {
        super(30, accessibleName);
        // The field's own handler is kept before being replaced so text transfers can still be
        // delegated to it.
        TransferHandler textHandler = getTransferHandler();
        setTransferHandler(new TransferHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean canImport(TransferSupport support) {
                // A file list is accepted here, and anything else only if the text handler would
                // take it.
                return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || textHandler.canImport(support);
            }

            @Override
            public boolean importData(TransferSupport support) {
                if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    return textHandler.importData(support);
                }
                try {
                    List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    // An empty file list imports nothing and reports failure.
                    if (files.isEmpty()) {
                        return false;
                    }
                    // Only the first file counts when several are dropped, and it replaces the
                    // whole text.
                    setText(((File) files.get(0)).getAbsolutePath());
                    return true;
                } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException ex) {
                    // If the data cannot be read in that flavour, or reading fails, the import is
                    // reported as not done and the text is left unchanged.
                    return false;
                }
            }

            @Override
            public int getSourceActions(javax.swing.JComponent c) {
                // Dragging and copying out of the field stay with the text handler, so selected
                // text is exported as before.
                return textHandler.getSourceActions(c);
            }

            @Override
            public void exportToClipboard(javax.swing.JComponent comp, java.awt.datatransfer.Clipboard clip, int action) {
                textHandler.exportToClipboard(comp, clip, action);
            }
        });
    }
}
