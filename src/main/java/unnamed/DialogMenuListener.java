/*
 * Adapts the value and index dialog to the session's listener calls: cancel disposes its window,
 * and refresh makes it read its choices again.
 */
package unnamed;

/** The value and index dialog lives as long as the debug session: it closes with it and reads its choices again at each stop. */
class DialogMenuListener implements MenuListener {
    private final ValueIndexDialog dialog;

    DialogMenuListener(ValueIndexDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void cancel() {
        dialog.dialog.dispose();
    }

    @Override
    public void refresh() {
        dialog.reloadChoices();
    }
}
