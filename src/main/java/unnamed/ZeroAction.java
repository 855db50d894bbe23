/*
 * Swing action that asks the StepControl given at construction to step ZERO each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZeroAction extends AbstractAction {
   final StepControl control;

   ZeroAction(StepControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.control.step(EditorEvent.ZERO);
   }
}
