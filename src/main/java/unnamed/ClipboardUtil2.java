/*
 * Reads the system clipboard as a string and keeps only a non-empty text without a line feed.
 * Every failure gives null rather than an exception.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** Reads the clipboard. */
final class ClipboardUtil2 {
    private ClipboardUtil2() {
    }

    /** The text on the system clipboard if it is one line, else null. */
    static String readText(Toolkit toolkit) {
        try {
            Transferable content = toolkit.getSystemClipboard().getContents(null);
            if (content == null || !content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return null;
            }
            String text = (String) content.getTransferData(DataFlavor.stringFlavor);
            // "abc" is returned, while "" and "a\nb" give null. A carriage return alone still
            // passes, because only '\n' is checked.
            return text.isEmpty() || text.indexOf('\n') >= 0 ? null : text;
        } catch (UnsupportedFlavorException | IOException | IllegalStateException e) {
            return null;
        }
    }
}
