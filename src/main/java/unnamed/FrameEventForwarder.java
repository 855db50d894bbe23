/*
 * Forwards each of the seven internal-frame events unchanged to the handler the owning FrameUi
 * returns when the event arrives, adding no logic of its own.
 */
package unnamed;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class FrameEventForwarder implements InternalFrameListener {
    final FrameUi owner;

    protected FrameEventForwarder(FrameUi target) {
        owner = target;
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent event) {
        // The handler is fetched on every event rather than stored, so if the owner's handler
        // changes, the next event goes to the new one.
        owner.getHandler().internalFrameActivated(event);
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent event) {
        owner.getHandler().internalFrameClosed(event);
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent event) {
        owner.getHandler().internalFrameClosing(event);
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent event) {
        owner.getHandler().internalFrameDeactivated(event);
    }

    @Override
    public void internalFrameDeiconified(InternalFrameEvent event) {
        owner.getHandler().internalFrameDeiconified(event);
    }

    @Override
    public void internalFrameIconified(InternalFrameEvent event) {
        owner.getHandler().internalFrameIconified(event);
    }

    @Override
    public void internalFrameOpened(InternalFrameEvent event) {
        owner.getHandler().internalFrameOpened(event);
    }
}
