/*
 * Wraps one ClipboardData for the system clipboard under the single flavor CCPU.flavor.
 * getTransferData hands back that same object, not a copy, until the clipboard reports a new
 * owner.
 */
package flgl;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/** Offers copied graph items on the clipboard in CCPU's flavor; lets them go when replaced. */
public class ClipboardTransfer implements Transferable, ClipboardOwner {
  private ClipboardData data;

  public ClipboardTransfer(ClipboardData data) {
    this.data = data;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {CCPU.flavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return CCPU.flavor.equals(flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor) || data == null) {
      throw new UnsupportedFlavorException(flavor);
    }
    return data;
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    // Dropping the data makes every later getTransferData call throw UnsupportedFlavorException,
    // even for the supported flavor, so this transfer no longer yields the old items.
    data = null;
  }
}
