/*
 * Moves a zone's own items by dragging: indexAt turns a point into an item index, where -1 means
 * no item; accepts tests a target point; and drop takes such an index together with a point.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

/** A component whose items can be dragged to another place within it. */
public interface DropZone {
    Component getComponent();

    /** Index of the item at the point, or -1 where there is none. */
    int indexAt(Point point);

    /** Whether an item may be dropped at the point. */
    boolean accepts(Point point);

    /** Moves the item of the given index to the drop point. */
    void drop(int index, Point point);
}
