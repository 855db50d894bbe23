/*
 * When fired, casts the event source to a Component and asks the subclass to show its menu at the
 * component's bottom-left corner.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the system menu of the component the action is performed on, below it (e.g. for a key). */
@SuppressWarnings("serial")
abstract class ComponentAction extends AbstractAction {
    @Override
    public void actionPerformed(ActionEvent event) {
        // The source must be a Component, or the cast throws ClassCastException.
        Component component = (Component) event.getSource();
        showSystemMenu(component, 0, component.getHeight());
    }

    /** Shows the menu at the point of the component. */
    public abstract void showSystemMenu(Component component, int x, int y);
}
