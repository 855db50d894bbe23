/*
 * Swing action that undoes the last edit through a shared UndoManager, acting only while the bound
 * text component is editable.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class UndoAction
  extends AbstractAction {

  UndoAction(JTextComponent component, UndoManager manager) {
    textComponent = component;
    undoManager = manager;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // canUndo is checked first because UndoManager.undo throws CannotUndoException when nothing
    // can be undone.
    if (textComponent.isEditable() && undoManager.canUndo()) {
      undoManager.undo();
    }
  }

  final JTextComponent textComponent;
  final UndoManager undoManager;
}
