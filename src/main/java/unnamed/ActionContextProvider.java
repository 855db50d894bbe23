/*
 * Hands out the router's menu and toolbar action contexts, fetching each from the router again on
 * every call rather than holding its own copy.
 */
package unnamed;

import solsavo.tool.ActionContext;

class ActionContextProvider implements ActionContextProvider2 {
   final ActionRouter router;

   ActionContextProvider(ActionRouter router) {
      this.router = router;
   }

   @Override
   public ActionContext getMenuContext() {
      return this.router.getMenuActionContext();
   }

   @Override
   public ActionContext getToolbarContext() {
      return this.router.getToolbarActionContext();
   }
}
