/*
 * Accepts a drag only if it offers a Java file list and the source allows copying. On drop, it
 * passes the event to the router together with the index the router keeps for this listener's
 * title bar menu.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class FileDropListener implements DropTargetListener {
   final TitleBarMenu titleBarMenu;
   final ActionRouter router;

   FileDropListener(ActionRouter router, TitleBarMenu titleBarMenu) {
      this.router = router;
      this.titleBarMenu = titleBarMenu;
   }

   @Override
   public void dragEnter(DropTargetDragEvent event) {
      this.updateDropAction(event);
   }

   @Override
   public void dragExit(DropTargetEvent event) {
   }

   @Override
   public void dragOver(DropTargetDragEvent event) {
      this.updateDropAction(event);
   }

   @Override
   public void drop(DropTargetDropEvent event) {
      Integer index = this.router.dropTargetIndices.get(this.titleBarMenu);
      this.router.handleDrop(event, index);
   }

   @Override
   public void dropActionChanged(DropTargetDragEvent event) {
      this.updateDropAction(event);
   }

   /**
    * Runs on enter, over and action change, so the verdict follows the current drag. When
    * accepted, it is always accepted as a copy, whatever action the user picked.
    */
   private void updateDropAction(DropTargetDragEvent event) {
      if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || (event.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
         event.rejectDrag();
         return;
      }

      event.acceptDrag(DnDConstants.ACTION_COPY);
   }
}
