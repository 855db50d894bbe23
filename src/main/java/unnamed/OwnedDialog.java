/*
 * Dialog that calls setDialogShown(false) on its DialogHost whenever setVisible(false) hides it
 * while showing, before super hides it.
 */
package unnamed;

import java.awt.Window;

import solsavo.tool.SolsaVoDialog;

class OwnedDialog extends SolsaVoDialog {

   final DialogHost owner;

   OwnedDialog(DialogHost owner, Window parent) {
      super(parent);
      this.owner = owner;
   }

   @Override
   public void setVisible(boolean visible) {
      if(!visible && this.isVisible())
         this.owner.setDialogShown(false);
      super.setVisible(visible);
   }

}
