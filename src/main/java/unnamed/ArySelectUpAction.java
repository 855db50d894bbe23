/*
 * Swing action that turns each firing into an UP step through the static ActionRouter.step call,
 * ignoring the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ArySelectUpAction extends AbstractAction {
   final StepBindings bindings;

   ArySelectUpAction(StepBindings bindings) {
      this.bindings = bindings;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionRouter.step(EditorEvent.UP);
   }
}
