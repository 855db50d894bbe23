package solsavo.viewer.text;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.AwtEventHooks;

/**
 * Abstract parent for viewers based on a text area.
 */
public abstract class TextAreaView extends ViewerRoot {
	private JTextArea textArea;
	private String displayText;
	private boolean lineWrap;

	private static final String[] strings;

	static
	{
		// Unpack the length-prefixed encoded strings.
		String[] decoded=new String[2];
		int count=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\u0005';
		int pos=-1;

		while (true)
		{
			pos++;
			String s=decodeString(115, toXorChars(packed.substring(pos, pos+chunkLength)));
			decoded[count++]=s;
			if ((pos+=chunkLength)>=packedLength)
			{
				break;
			}
			chunkLength=packed.charAt(pos);
		}

		strings=decoded;
	}

	/**
	 * Constructor for this viewer; line wrapping is not enabled.
	 */
	public TextAreaView()
	{
		super(true);
	}

	/**
	 * Constructor for this viewer.
	 * @param lineWrap true if word wrapping is desired, false
	 * otherwise
	 */
	public TextAreaView(boolean lineWrap)
	{
		super(lineWrap);
		this.lineWrap=lineWrap;
	}

	@Override
	public void buildGui(JPanel panel)
	{
		panel.setLayout(new BorderLayout());
		textArea = new ViewerTextArea(this, strings[0]);
		if (lineWrap)
		{
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setColumns(20);
		}
		textArea.setEditable(false);
		panel.add(textArea, strings[1]);
	}

	/**
	 * Get the text to be displayed in the viewer, based on the
	 * current state of the given value.
	 * @param value current value
	 * @param context debug context
	 * @return text to be displayed
	 * @throws ViewerException if an error occurs while programmatically getting
	 * the data needed for the display.
	 */
	public abstract String getDisplayText(Value value,
		DebugContext context) throws ViewerException;

	@Override
	public abstract int getPriority(ViewerPriorityData data);
	@Override
	public abstract String getViewName();

	@Override
	public void updateGui()
	{
		if (textArea == null)
			return;

		textArea.setText(displayText);
		textArea.setTabSize(AwtEventHooks.getTabSize());
		textArea.setCaretPosition(0);
	}

	@Override
	public void updateState(ViewerValueData valData, ViewerUpdateData update, DebugContext context) throws ViewerException
	{
		displayText=getDisplayText(valData.getValue(), context);
	}

	private static char [] toXorChars(final String s)
	{
		char [] a=s.toCharArray();
		
		if (a.length<2)
		{
			a[0]^=0x51;
		}
		
		return a;
	}

	private static String decodeString(final int key, final char [] xorChars)
	{
		char [] a=xorChars;
		int k=key;
		
		for (int i=0; i<a.length; i++)
		{
			switch (i%7)
			{
				case 0:
					
					k=98;
					break;
				case 1:
					k=108;
					
					break;
				case 2:
					k=116;
					
					break;
				case 3:
					k=115;
					
					break;
				case 4:
					
					k=93;
					break;
				case 5:
					k=119;
					
					break;
				default:
					k=81;
					
					break;
			}
			
			a[i]^=k^key;
		}
			
		return new String(a).intern();
	}
}
