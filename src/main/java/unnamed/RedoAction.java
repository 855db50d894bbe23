/*
 * Swing action that redoes the last undone edit through a shared UndoManager, but only while the
 * bound text component is editable.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class RedoAction
  extends AbstractAction {

  RedoAction(JTextComponent jtextcomponent, UndoManager undomanager) {
    textComponent = jtextcomponent;
    undoManager = undomanager;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    // canRedo is checked first because UndoManager.redo throws CannotRedoException when nothing is
    // left to redo.
    if (textComponent.isEditable() && undoManager.canRedo()) {
      undoManager.redo();
    }
  }

  final JTextComponent textComponent;
  final UndoManager undoManager;
}
