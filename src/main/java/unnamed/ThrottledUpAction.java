package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ThrottledUpAction extends AbstractAction {
   final StepControl this$0;

   ThrottledUpAction(StepControl this$0) {
      this.this$0 = this$0;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // On Mac, repeated up presses within 300 ms are ignored
      if (System.currentTimeMillis() - StepControl.lastUpTime > 300L || !PlatformDetector.isMac()) {
         this.this$0.step(EditorEvent.UP);
      }

      StepControl.lastUpTime = System.currentTimeMillis();
   }
}
