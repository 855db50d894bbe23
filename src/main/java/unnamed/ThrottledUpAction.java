/*
 * Action that steps its StepControl UP, except on Mac, where a press within 300 ms of the previous
 * one is dropped. The timestamp is static and shared by all instances.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ThrottledUpAction extends AbstractAction {
   final StepControl control;

   ThrottledUpAction(StepControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // On Mac, repeated up presses within 300 ms are ignored
      if (System.currentTimeMillis() - StepControl.lastUpTime > 300L || !PlatformDetector.isMac()) {
         this.control.step(EditorEvent.UP);
      }

      // The timestamp is updated even when the step is skipped, so a steady stream of presses less
      // than 300 ms apart keeps being ignored.
      StepControl.lastUpTime = System.currentTimeMillis();
   }
}
