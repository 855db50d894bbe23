package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanelDownAction extends AbstractAction {
   final ThemePreviewEditorImpl this$0;

   PanelDownAction(ThemePreviewEditorImpl this$0) {
      this.this$0 = this$0;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.this$0.step(EditorEvent.DOWN);
   }
}
