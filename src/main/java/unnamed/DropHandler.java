/*
 * Declares the drag-and-drop contract: whether a drag or drop event is accepted, how a drop is
 * performed, and testing or dropping onto a point.
 */
package unnamed;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import solsavo.viewer.Anchor.AnchorComponent;

public interface DropHandler
{
	boolean acceptDrag(DropTargetDragEvent event);

	boolean acceptDrop(DropTargetDropEvent event);

	void performDrop(DropTargetDropEvent event);

	boolean canDropAt(Point point);

	void dropOn(AnchorComponent src, Point point);
}
