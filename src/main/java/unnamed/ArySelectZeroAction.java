/*
 * Swing action that turns each firing into a ZERO step through the static ActionRouter.step call,
 * ignoring the event details.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ArySelectZeroAction extends AbstractAction {
   final StepBindings bindings;

   ArySelectZeroAction(StepBindings bindings) {
      this.bindings = bindings;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionRouter.step(EditorEvent.ZERO);
   }
}
