/*
 * Relays each of the four component events unchanged to the handler that the given FrameUi returns
 * from getHandler(). The handler is looked up on every event, not fixed when this listener is
 * built, so a new handler takes effect immediately.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class ForwardingComponentListener
implements ComponentListener {
    final FrameUi frameUi;

    protected ForwardingComponentListener(FrameUi frameUi) {
        this.frameUi = frameUi;
    }

    @Override
    public void componentHidden(ComponentEvent event) {
        this.frameUi.getHandler().componentHidden(event);
    }

    @Override
    public void componentMoved(ComponentEvent event) {
        this.frameUi.getHandler().componentMoved(event);
    }

    @Override
    public void componentResized(ComponentEvent event) {
        this.frameUi.getHandler().componentResized(event);
    }

    @Override
    public void componentShown(ComponentEvent event) {
        this.frameUi.getHandler().componentShown(event);
    }
}
