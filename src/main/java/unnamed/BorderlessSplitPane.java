/*
 * A split pane that keeps no border: every border passed to setBorder is replaced with null.
 */
package unnamed;

import javax.swing.JSplitPane;
import javax.swing.border.Border;

@SuppressWarnings("serial")
class BorderlessSplitPane extends JSplitPane {
	BorderlessSplitPane(MainWindow mainWindow, int orientation)
	{
		super(orientation);
		this.mainWindow = mainWindow;
	}

	@Override
	public void setBorder(Border border)
	{
		super.setBorder(null);
	}

	final MainWindow mainWindow;
}
