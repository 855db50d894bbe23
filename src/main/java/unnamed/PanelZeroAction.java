/*
 * Swing action that forwards each firing as a ZERO step to the ThemePreviewEditorImpl given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanelZeroAction extends AbstractAction {
   final ThemePreviewEditorImpl editor;

   PanelZeroAction(ThemePreviewEditorImpl editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.editor.step(EditorEvent.ZERO);
   }
}
