package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DownAction extends AbstractAction {
   final StepControl this$0;

   DownAction(StepControl this$0) {
      this.this$0 = this$0;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.this$0.step(EditorEvent.DOWN);
   }
}
