/*
 * Swing action that asks the StepControl given at construction to step DOWN each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DownAction extends AbstractAction {
   final StepControl control;

   DownAction(StepControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.control.step(EditorEvent.DOWN);
   }
}
