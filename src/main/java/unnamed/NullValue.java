/*
 * A JDI Value that has no type and belongs to no virtual machine: type() and virtualMachine() both
 * return null, so callers must handle null from either. toString returns one fixed interned
 * string, set once when the class loads.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class NullValue implements Value
{
	@Override
	public String toString()
	{
		return description;
	}

	@Override
	public Type type()
	{
		return null;
	}

	@Override
	public VirtualMachine virtualMachine()
	{
		return null;
	}

	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
			chars[0] ^= 0x45;
		
		return chars;
	}
	
	private static String unscramble(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0: mask = 20; break;
				case 1: mask = 94; break;
				case 2: mask = 97; break;
				case 3: mask = 110; break;
				case 4: mask = 3; break;
				case 5: mask = 103; break;
				default: mask = 69; break;
			}
			
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}

	private static final String description = unscramble(69, prepareChars(""));
}
