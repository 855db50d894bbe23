/*
 * A ListView subclass whose two constructors pass the model and tool name straight to ListView.
 */
package solsavo.tool;

import javax.swing.ListModel;

import unnamed.ListView;

public class TTList<E> extends ListView<E> {
    public TTList(ListModel<E> model, String toolName) {
        super(model, toolName);
    }

    public TTList(String toolName) {
        super(toolName);
    }
}
