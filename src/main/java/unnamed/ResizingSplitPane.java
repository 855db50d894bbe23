/*
 * Re-centres the divider at half on each UI refresh, once both sides are set.
 */
package unnamed;

import javax.swing.JSplitPane;

@SuppressWarnings("serial")
class ResizingSplitPane extends JSplitPane {
	@Override
	public void updateUI()
	{
		super.updateUI();
		if (rightComponent != null && leftComponent != null)
			setDividerLocation(0.5);
	}

}
