/*
 * A list that sets its accessible name at construction, with or without a model.
 */
package unnamed;

import javax.swing.JList;
import javax.swing.ListModel;

/** A list named for screen readers by the label it stands under. */
@SuppressWarnings("serial")
public class ListView<E> extends JList<E> {
    public ListView(ListModel<E> model, String accessibleName) {
        super(model);
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    /**
     * Starts with the default empty model of JList.
     */
    public ListView(String accessibleName) {
        getAccessibleContext().setAccessibleName(accessibleName);
    }
}
