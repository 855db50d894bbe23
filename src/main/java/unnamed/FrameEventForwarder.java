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
        owner.getDelegate().internalFrameActivated(event);
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent event) {
        owner.getDelegate().internalFrameClosed(event);
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent event) {
        owner.getDelegate().internalFrameClosing(event);
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent event) {
        owner.getDelegate().internalFrameDeactivated(event);
    }

    @Override
    public void internalFrameDeiconified(InternalFrameEvent event) {
        owner.getDelegate().internalFrameDeiconified(event);
    }

    @Override
    public void internalFrameIconified(InternalFrameEvent event) {
        owner.getDelegate().internalFrameIconified(event);
    }

    @Override
    public void internalFrameOpened(InternalFrameEvent event) {
        owner.getDelegate().internalFrameOpened(event);
    }
}
