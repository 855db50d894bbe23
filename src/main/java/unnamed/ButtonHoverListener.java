/*
 * Gives one button a hover highlight. On enter it stores the theme's emphasized background color
 * under a client property and repaints. On exit it sets that property to null and repaints. The
 * property key is the first entry of a static array filled by the class initializer.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import solsavo.Colors;

class ButtonHoverListener extends MouseAdapter
{
	final AbstractButton button;
	
	ButtonHoverListener(AbstractButton button)
	{
		this.button = button;
	}
	
	@Override
	public void mouseEntered(MouseEvent event)
	{
		button.putClientProperty(propertyKeys[0], ThemeManager.getInstance().getColor(Colors.EMPHASIZED_BG));
		button.repaint();
	}
	
	@Override
	public void mouseExited(MouseEvent event)
	{
		// With a null value, putClientProperty removes the key from the button's client
		// properties.
		button.putClientProperty(propertyKeys[0], null);
		button.repaint();
	}
	
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
			chars[0] ^= 0x53;
		
		return chars;
	}
	
	private static String unscramble(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0: mask = 115; break;
				case 1: mask = 76; break;
				case 2: mask = 103; break;
				case 3: mask = 82; break;
				case 4: mask = 13; break;
				case 5: mask = 120; break;
				default: mask = 83; break;
			}
			
			// The mask is chosen by position modulo 7 and combined with the caller's key before
			// the XOR.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
	// strings are kept encoded and decoded when the class loads
	private static final String propertyKeys[];
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0017';
		int index = -1;
		
		// Decodes a chunk of chunkLength chars, then reads the next chunk's length from the char
		// that follows it. The loop stops once the index reaches the packed length.
		while (true) {
			index++;
			decoded[count++] = unscramble(22, prepareChars(packed.substring(index, index + chunkLength)));
			
			if ((index += chunkLength) >= packedLength)
				break;
			
			chunkLength = packed.charAt(index);
		}
		
		propertyKeys = decoded;
	}
}
