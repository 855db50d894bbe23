package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZeroAction extends AbstractAction {
   final StepControl this$0;

   ZeroAction(StepControl control) {
      this.this$0 = control;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.this$0.step(EditorEvent.ZERO);
   }
}
