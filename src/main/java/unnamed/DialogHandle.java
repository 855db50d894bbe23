/*
 * Lets a debug session end a dialog: close disposes the wrapped dialog and releases its window.
 */
package unnamed;

import javax.swing.JDialog;

/** A dialog that a debug session closes when it ends. */
public class DialogHandle {
    private final JDialog dialog;

    public DialogHandle(JDialog dialog) {
        this.dialog = dialog;
    }

    public void close() {
        dialog.dispose();
    }
}
