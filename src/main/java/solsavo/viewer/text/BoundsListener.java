/*
 * Calls the owning list view's configure whenever an ancestor of the holder is resized or moved,
 * but only while the holder is showing, so a hidden view does not configure itself.
 */
package solsavo.viewer.text;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.JComponent;

/** Fetches another page when a container around the list's holder changes size, e.g. the viewport. */
class BoundsListener implements HierarchyBoundsListener {
    private final StringListView owner;
    private final JComponent holder;

    BoundsListener(StringListView owner, JComponent holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void ancestorResized(HierarchyEvent e) {
        if (holder.isShowing()) {
            owner.configure();
        }
    }

    @Override
    public void ancestorMoved(HierarchyEvent e) {
        if (holder.isShowing()) {
            owner.configure();
        }
    }
}
