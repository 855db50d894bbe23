package unnamed;

class ChooserCallback implements ProcessListener {

	final ViewerPanel viewerPanel;

	ChooserCallback(ViewerPanel viewerPanel) {
		this.viewerPanel = viewerPanel;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void onFileChosen(Context context) {
		viewerPanel.openFile(context.getFile());
	}

}
