/*
 * Calls the owner's configure every time the listened component is resized or moved; unlike
 * BoundsListener, it does not check whether anything is showing.
 */
package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Fetches another page when the list's holder is resized or scrolled. */
class ResizeListener extends ComponentAdapter {
    private final StringListView owner;

    ResizeListener(StringListView owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        owner.configure();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        owner.configure();
    }
}
