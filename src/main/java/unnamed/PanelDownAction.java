/*
 * Swing action that forwards each firing as a DOWN step to the ThemePreviewEditorImpl given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanelDownAction extends AbstractAction {
   final ThemePreviewEditorImpl editor;

   PanelDownAction(ThemePreviewEditorImpl editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.editor.step(EditorEvent.DOWN);
   }
}
