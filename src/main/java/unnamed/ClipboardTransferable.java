/*
 * Offers a SourceTransferable, built from an anchor, as clipboard content under the single flavor
 * SourceTransferable supplies, and drops it once another owner takes the clipboard.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import solsavo.viewer.Anchor.AnchorComponent;

public class ClipboardTransferable implements Transferable,ClipboardOwner {
	private static final DataFlavor payloadFlavor = SourceTransferable.getFlavor();
	
	/**
	 * Empty when no flavor is available, so every flavor query then reports unsupported.
	 */
	private static final DataFlavor[] supportedFlavors = payloadFlavor != null? new DataFlavor[]{SourceTransferable.getFlavor()} : new DataFlavor[0];
	
	private SourceTransferable payload;
	
	public ClipboardTransferable(AnchorComponent anchor) {
		this.payload = new SourceTransferable(anchor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// Returns the payload object itself; after lostOwnership this is null.
		if(payloadFlavor != null && flavor.equals(payloadFlavor)) {
			return payload;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Cloned so callers cannot alter the shared static array.
		return supportedFlavors.clone();
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for(DataFlavor supported : supportedFlavors) {
			if(flavor.equals(supported)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
		// Releases the anchor-backed payload.
		this.payload = null;
	}

	
}
