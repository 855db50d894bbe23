/*
 * Each label is read fresh from the next edit, and becomes the empty string when there is nothing
 * to undo or redo, so a menu can show it as it is.
 */
package unnamed;

import javax.swing.undo.UndoManager;

/** The edits of a text area that can be undone and redone, with the names a menu shows for them. */
public class EditHistory extends UndoManager {
    private static final long serialVersionUID = 1L;

    /** The name of the edit that undo takes back, for the undo menu item. */
    public String getUndoLabel() {
        return canUndo() ? editToBeUndone().getPresentationName() : "";
    }

    /** The name of the edit that redo makes again, for the redo menu item. */
    public String getRedoLabel() {
        return canRedo() ? editToBeRedone().getPresentationName() : "";
    }
}
