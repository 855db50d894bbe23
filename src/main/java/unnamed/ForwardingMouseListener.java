/*
 * Passes all seven MouseInputListener callbacks, unchanged, to the mouseInputListener field of the
 * given FrameUi. Unlike the other forwarders, it reads that field directly on each event instead
 * of calling getHandler(). Whichever listener the field holds when an event arrives receives it,
 * so reassigning the field takes effect at once.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

public class ForwardingMouseListener
implements MouseInputListener {
    final FrameUi frameUi;

    protected ForwardingMouseListener(FrameUi frameUi) {
        this.frameUi = frameUi;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        this.frameUi.mouseInputListener.mouseClicked(event);
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        this.frameUi.mouseInputListener.mouseDragged(event);
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        this.frameUi.mouseInputListener.mouseEntered(event);
    }

    @Override
    public void mouseExited(MouseEvent event) {
        this.frameUi.mouseInputListener.mouseExited(event);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        this.frameUi.mouseInputListener.mouseMoved(event);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        this.frameUi.mouseInputListener.mousePressed(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        this.frameUi.mouseInputListener.mouseReleased(event);
    }
}
