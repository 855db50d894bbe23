/*
 * Relays a document view's notifications to its SubtitleEditor: a content change marks the
 * document modified, messages are passed on with their detail and highlight flag, and a context
 * change refreshes the title.
 */
package unnamed;

/** Passes what the view of a document tells on to its document window. */
final class SubtitleViewListener implements ViewListener {
    private final SubtitleEditor editor;

    SubtitleViewListener(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void contentChanged() {
        editor.setModified(true);
    }

    @Override
    public void showMessage(String message, String detail, boolean highlight) {
        editor.setMessages(message, detail, highlight);
    }

    @Override
    public void contextChanged() {
        editor.updateTitle();
    }
}
