/*
 * Hides the given dialog, rather than disposing of it, when a click count of exactly two is
 * reported; other click counts are ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

class DoubleClickCloser extends MouseAdapter
{
	final JDialog dialog;

	DoubleClickCloser(JDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		if(event.getClickCount() == 2)
			dialog.setVisible(false);
	}
}
