/*
 * Process listener that never reports itself pending and, when handled, opens the context's file
 * in the viewer panel.
 */
package unnamed;

class ChooserCallback implements ProcessListener {

	final ViewerPanel viewerPanel;

	ChooserCallback(ViewerPanel viewerPanel) {
		this.viewerPanel = viewerPanel;
	}

	@Override
	public boolean isPending() {
		return false;
	}

	@Override
	public void handle(Context context) {
		viewerPanel.openFile(context.getFile());
	}

}
