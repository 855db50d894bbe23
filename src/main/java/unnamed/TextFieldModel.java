/*
 * Reads and writes the editor's subtitleText field directly, and flags the editor modified only on
 * a real change.
 */
package unnamed;

/** The details text of a document window, which is saved with the document. */
final class TextFieldModel implements TextModel2 {
    private final SubtitleEditor editor;

    TextFieldModel(SubtitleEditor editor) {
        this.editor = editor;
    }

    /** The text, empty if there is none. */
    @Override
    public String text() {
        return editor.subtitleText == null ? "" : editor.subtitleText;
    }

    /** Takes the text and marks the document changed if it differs. */
    @Override
    public void setText(String text) {
        // Objects.equals treats null against null as equal, so setting the same text, or null
        // again, leaves the modified flag alone.
        if (java.util.Objects.equals(text, editor.subtitleText)) {
            return;
        }
        editor.subtitleText = text;
        editor.setModified(true);
    }
}
