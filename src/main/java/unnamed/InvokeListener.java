/*
 * Ties the invoke dialog to session menu events: cancelling disposes the dialog's window, and
 * refreshing has it invoke its selected entry again.
 */
package unnamed;

/** The invoke dialog lives as long as the debug session: it closes with it and reads its choices again at each stop. */
class InvokeListener implements MenuListener {
    private final InvokeDialog dialog;

    InvokeListener(InvokeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void cancel() {
        dialog.dialog.dispose();
    }

    @Override
    public void refresh() {
        dialog.invokeSelected();
    }
}
