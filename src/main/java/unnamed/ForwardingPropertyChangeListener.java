/*
 * Forwards every property change event unchanged to the handler that the FrameUi's getHandler()
 * returns at the time of the change.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ForwardingPropertyChangeListener
implements PropertyChangeListener {
    final FrameUi frameUi;

    public ForwardingPropertyChangeListener(FrameUi frameUi) {
        this.frameUi = frameUi;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        this.frameUi.getHandler().propertyChange(event);
    }
}
