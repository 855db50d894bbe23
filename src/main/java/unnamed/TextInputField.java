/*
 * Builds text fields that carry an accessible name and an undo history. Every constructor funnels
 * into the one taking columns and a name, which sets the name and installs undo before any
 * starting text is set.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/** A text field named for screen readers by the label it stands beside, with undo and redo keys. */
@SuppressWarnings("serial")
public class TextInputField extends JTextField {
    public TextInputField(String accessibleName) {
        // Zero columns lets the field's preferred width follow its text.
        this(0, accessibleName);
    }

    public TextInputField(int columns, String accessibleName) {
        super(columns);
        getAccessibleContext().setAccessibleName(accessibleName);
        installUndo(this);
    }

    /** A field that starts with the given text. */
    public TextInputField(String text, int columns, String accessibleName) {
        // Undo is already installed here, so setting the starting text is recorded and the first
        // undo removes it.
        this(columns, accessibleName);
        setText(text);
    }

    public TextInputField(String text, String accessibleName) {
        this(text, 0, accessibleName);
    }

    /** Records the edits of a text component and binds the menu shortcut with Z to undo, with Y to redo. */
    static void installUndo(JTextComponent text) {
        UndoManager undoManager = new UndoManager();
        // The manager records edits of the document the component has now; a document set later is
        // not recorded.
        text.getDocument().addUndoableEditListener(undoManager);
        // Bound in the component's focused input map, so the keys act only while it has focus.
        text.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, AwtEventHooks.MENU_SHORTCUT_MASK), "undo");
        text.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, AwtEventHooks.MENU_SHORTCUT_MASK), "redo");
        text.getActionMap().put("undo", new UndoAction(text, undoManager));
        text.getActionMap().put("redo", new RedoAction(text, undoManager));
    }
}
