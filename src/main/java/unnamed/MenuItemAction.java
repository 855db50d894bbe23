package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Action bound to a menu item. When the item is enabled, it toggles a checkbox item's selection
 * and then re-fires the event to every listener in the given array, with the item as source and
 * the stored command. When the item is disabled, nothing happens.
 */
class MenuItemAction extends AbstractAction {
   final JMenuItem item;
   final String cmd;
   final ActionListener[] listeners;

   MenuItemAction(JMenuItem item, String cmd, ActionListener[] listeners) {
      this.item = item;
      this.cmd = cmd;
      this.listeners = listeners;
   }

   @Override
   public void actionPerformed(ActionEvent ev) {
      if (this.item.isEnabled()) {
         if (this.item instanceof JCheckBoxMenuItem) {
            // The toggle happens before forwarding, so the listeners see the new selection state.
            this.item.setSelected(!this.item.isSelected());
         }

         // The forwarded event keeps the original event ID but replaces the source and the
         // command.
         ActionEvent forwarded = new ActionEvent(this.item, ev.getID(), this.cmd);
         ActionListener[] targets = this.listeners;
         int count = targets.length;

         for (int index = 0; count > index; index++) {
            ActionListener listener = targets[index];
            listener.actionPerformed(forwarded);
         }
      }
   }
}
