/*
 * Mirrors the router's toggle state onto its toggle menu item, when that item exists; dismissal
 * needs no action.
 */
package unnamed;

class MenuSyncListener implements StateChangeListener {
   final ActionRouter router;

   MenuSyncListener(ActionRouter router) {
      this.router = router;
   }

   @Override
   public void syncSelected() {
      if (this.router.toggleItem != null) {
         this.router.toggleItem.setSelected(this.router.toggleState.isSelected());
      }

   }

   @Override
   public void onDismiss() {
   }
}
