/*
 * Swing action that turns each firing into a DOWN step through the static ActionRouter.step call,
 * ignoring the event details.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ArySelectDownAction extends AbstractAction {
   final StepBindings bindings;

   ArySelectDownAction(StepBindings bindings) {
      this.bindings = bindings;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionRouter.step(EditorEvent.DOWN);
   }
}
