/*
 * A text panel implements this; the text area inside it and the main window call these methods to
 * act on the panel as a whole rather than on the area alone.
 */
package unnamed;

/** The commands that a text panel offers to the text area in it and to the main window. */
public interface EditorActions {
    String getTitle();

    void requestFocus();

    TextModel getModel();

    /** Drops the changes made since the text was loaded. */
    void discard();

    void copyToClipboard();

    void cutSelection();

    /** Removes all text. */
    void clear();

    /** Stops showing new text until restart. */
    void stop();

    /** Starts again with an empty panel. */
    void restart();
}
