/*
 * Turns mouse motion over a cell strip into selection and hover feedback; frame.vertical decides
 * whether the y or x coordinate is used. A drag maps the pointer to a cell index and scrolls
 * frame.scrollPos when the pointer leaves the panel. It grows the selection from the frame's
 * pendingStart anchor and calls applySelection and repaint only when the range changes. A move
 * shows the hovered cell's number, start line:column and the values of enabled channels in two
 * labels. All state is read and written through panel.frame.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class SelectionMouseListener implements MouseMotionListener
{
	final SpectrogramFrame frame;
	final CanvasPanel panel;
	private final static String channelPrefix = decodeString(73, toXorChars(""));
	
	SelectionMouseListener(CanvasPanel panel, SpectrogramFrame frame)
	{
		this.panel = panel;
		this.frame = frame;
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		// scrolls when dragged past either end and extends the selection from its anchor
		int mouseAbs = e.getX();
		int extent = panel.getWidth();
		
		if (panel.frame.vertical)
		{
			mouseAbs = e.getY();
			extent = panel.getHeight();
		}
		
		// Example: scrollPos 10, origin 20, cellSize 5, mouse at 47 gives 10 + 27/5 = 15. Integer
		// division truncates toward zero, so a point just left of the origin (18) still gives 10.
		int cindex = panel.frame.scrollPos+(mouseAbs-panel.origin)/panel.cellSize;
		
		if (cindex < panel.frame.scrollPos)
		{
			if (mouseAbs < 0)
			{
				// Outside the panel on the low side, scroll back one cell plus one per cellSize
				// beyond the edge. For example, scrollPos 10, mouse at -12 and cellSize 5 give 10
				// + (-2) - 1 = 7, which becomes the new scrollPos.
				cindex = panel.frame.scrollPos+(mouseAbs/panel.cellSize) - 1;
				if (cindex < 0)
					cindex = 0;
				panel.frame.scrollPos = cindex;
			}
			else
			{
				// Inside the panel but before the origin, the first visible cell is used.
				cindex = panel.frame.scrollPos;
			}	
		}
		
		if (cindex > panel.frame.scrollPos+panel.frame.visibleCount-1)
		{
			if (mouseAbs > extent)
			{
				// Example: scrollPos 10, visibleCount 8, extent 100, mouse at 112, cellSize 5 give
				// 10 + 8 + 2 = 20. This is clamped to the last value, and scrollPos becomes 20 - 7
				// = 13.
				cindex = panel.frame.scrollPos+panel.frame.visibleCount+((mouseAbs-extent)/panel.cellSize);
				if (cindex > panel.frame.values.length-1)
	 				cindex = panel.frame.values.length-1;
	 			
	 			panel.frame.scrollPos = cindex-(panel.frame.visibleCount-1);
	 			
	 			if (panel.frame.scrollPos < 0)
	  				panel.frame.scrollPos = 0;
			}
 			// After any scroll, the index is pinned to the last visible cell, 13 + 7 = 20 in the
 			// example.
 			cindex = panel.frame.scrollPos+panel.frame.visibleCount-1;
		}
		
 		// -1 marks that no anchor exists yet, so this drag position becomes the anchor.
 		if (panel.frame.pendingStart == -1)
 		{
			// no anchor yet, start a new selection here
 			panel.frame.pendingStart = cindex;
 			panel.frame.selectionStart = cindex;
 			panel.frame.selectionEnd = cindex;
 		}
 		else
 		{
 			int oldStart;
 			int oldEnd;
 			
 			oldStart = panel.frame.selectionStart;
 			oldEnd = panel.frame.selectionEnd;
 			
 			if (cindex < panel.frame.pendingStart)
 			{
 				panel.frame.selectionStart = cindex;
  				panel.frame.selectionEnd = panel.frame.pendingStart;
 			}
 			else
 			{
 				panel.frame.selectionEnd = cindex;
  				panel.frame.selectionStart = panel.frame.pendingStart;
 			}
 			
 			// Leaving early skips applySelection and the repaint when the drag stayed on the same
 			// range.
 			if (oldStart == panel.frame.selectionStart && oldEnd == panel.frame.selectionEnd)
 				return;
 		}
 		
 		panel.frame.applySelection();
 		
 		panel.repaint();
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		
		// Without this check the division below would fail before a cell size is known.
		if (panel.cellSize == 0)
			return;
		
		int x = e.getX();
		
		if (panel.frame.vertical)
		{
			x = e.getY();
		}
		
		if (x < panel.origin)
			return;
		
		// the cursor is over the drawing area, show the hovered cell's values
		int vpos = panel.frame.scrollPos + (x - panel.origin) / panel.cellSize;
		
		// The hovered index is clamped to the last visible cell and then to the last value row.
		if (vpos > panel.frame.scrollPos+panel.frame.visibleCount-1)
			vpos = panel.frame.scrollPos+panel.frame.visibleCount-1;
		
		if (vpos > panel.frame.values.length-1)
			vpos = panel.frame.values.length-1;
		
		// The same cell is not described twice, so the labels are only rebuilt on a change of
		// cell.
		if (vpos == panel.frame.highlightIndex)
			return;
		
		panel.frame.highlightIndex = vpos;
		
		StringBuilder text = new StringBuilder(panel.frame.title);
		
		text.append(" ");
		text.append(vpos+1); // display 1 based
		text.append(" ");
		
		// startLine and startColumn are stored 0 based and shown 1 based.
		text.append(panel.frame.data.startLine[vpos]+1);
		text.append(":");
		text.append(panel.frame.data.startColumn[vpos]+1);
		
		for (int c = 0; c < panel.frame.channels.size(); c++)
		{ 
			if (!panel.frame.channelEnabled[c])
				continue;
			
			text.append(channelPrefix);
			text.append(panel.frame.channels.get(c).getName());
			text.append(" ");
			text.append(SpectrogramFrame.decimalFormat.format(panel.frame.values[vpos][c]));
			
			// The scale is appended only when several channels are enabled and the scale is not
			// 1.0.
			if (panel.frame.enabledCount > 1)
			{
			    double scale = panel.frame.channels.get(c).getScale();
			    
			    if (scale != 1.0)
				{
			    	text.append("");
			    	text.append(scale);
				}
			}
		}
		
		String str = text.toString();
		panel.frame.statusLabel.setText(str);
		// infoLabel gets the same text as statusLabel with a trailing space.
		panel.frame.infoLabel.setText(str + " ");
	}	
	private static char[] toXorChars(String s) {
		final char[] value = s.toCharArray();
		if (value.length < 2) {
			value[0] ^= 0x44;
		}
		return value;
	}
	private static String decodeString(int dc, char[] value) {
		char[] ca = value;
		char[] v0;
		char[] v1;
		int c = dc;
		int i = 0, n = ca.length;
		v0 = ca;
		v1 = v0;
		for (;n > i; i++) {
			int c0 = c;
			c0 ^= v0[i];
			int c1;
			switch (i%7) {
				case 0:
					c1 = 23;
					break;
				case 1:
					c1 = 99;
					break;
				case 2:
					c1 = 95;
					break;
				case 3:
					c1 = 114;
					break;
				case 4:
					c1 = 3;
					break;
				case 5:
					c1 = 32;
					break;
				default:
					c1 = 68;
					break;
			}
			c = c1;
			c0 ^= c;
			v1[i] = (char) c0;
			c=dc;
		}
		String s = new String(v1);
		return s.intern();
	}
}
