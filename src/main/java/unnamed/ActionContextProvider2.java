/*
 * Supplies the action context for tool actions started from a menu and for those started from a
 * toolbar.
 */
package unnamed;

import solsavo.tool.ActionContext;

public interface ActionContextProvider2 {

	ActionContext getMenuContext();

	ActionContext getToolbarContext();
}
