/*
 * Gives a language definition what it needs from an open document: its settings model, its text
 * position and calls to show or run it.
 */
package unnamed;

/** A file open in a document window, as a language definition sees it: its settings and its current text. */
interface FileRecord {
    FormModel getModel();

    TextPosition getPosition();

    /** Shows the file at its place; with keepFocus the keyboard focus stays where it is. */
    void setSelected(boolean keepFocus);

    /** Runs the program of the file, under the debugger when debug is set. */
    void launch(boolean debug);
}
