/*
 * A button that shows an icon next to a text label made of a decoded prefix followed by its index,
 * and keeps that index for code in the same package.
 */
package solsavo.viewer.text;

import javax.swing.Icon;

import unnamed.IconButton2;

class IndexedIconItem extends IconButton2 {
	final int index;
	/** A prefix to use for the item index. */
	private static final String labelPrefix = decodeString(95,toXorChars(""));

	IndexedIconItem(Icon icon, int index)
	{
		super(null, icon, labelPrefix+index);
		this.index = index;
	}

	private static char [] toXorChars(final String s)
	{
		char [] a=s.toCharArray();
		
		if (a.length<2)
		{
			a[0]^=0x35;
		}
		
		return a;
	}

	/**
	 * Each char is XORed with a value picked by its position modulo 7, combined by XOR with the
	 * key, and the result is interned.
	 */
	private static String decodeString(final int key, final char [] xorChars)
	{
		char [] a=xorChars;
		int k=key;
		
		for (int i=0; i<a.length; i++)
		{
			switch (i%7)
			{
				case 0:
					
					k=72;
					break;
				case 1:
					k=3;
					
					break;
				case 2:
					k=102;
					
					break;
				case 3:
					k=89;
					
					break;
				case 4:
					
					k=9;
					break;
				case 5:
					k=57;
					
					break;
				default:
					k=53;
					
					break;
			}
			
			a[i]^=k^key;
		}
			
		return new String(a).intern();
	}
}
