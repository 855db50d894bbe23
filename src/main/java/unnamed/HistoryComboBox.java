/*
 * Adds an Enter key handler for the owner dialog to the editor of a pattern box.
 */
package unnamed;

/** A pattern box of the find panel: the Enter key in it runs the panel's command. */
class HistoryComboBox extends PatternBox {
    private static final long serialVersionUID = 1L;

    HistoryComboBox(ScriptDialog owner, boolean acceptsCustomInput, String accessibleName) {
        super(acceptsCustomInput, accessibleName);
        // Typed keys reach the editor component, not the combo box, so the handler is attached
        // there.
        getEditor().getEditorComponent().addKeyListener(new EnterKeyHandler(owner));
    }
}
