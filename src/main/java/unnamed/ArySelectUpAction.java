package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ArySelectUpAction extends AbstractAction {
   final StepBindings this$0;

   ArySelectUpAction(StepBindings this$0) {
      this.this$0 = this$0;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionRouter.step(EditorEvent.UP);
   }
}
