/*
 * Refuses every assignment. setValue ignores the value and always throws an EvaluationException,
 * tied to the debug context given at construction. Its message places the stored variable name
 * between two fixed strings.
 */
package unnamed;

import com.sun.jdi.Value;

class ReadOnlyVariableSetter extends VariableSetter
{
	private final String name;
	final DebugContext2 debugContext;

	ReadOnlyVariableSetter(DebugContext2 context, String variableName)
	{
		debugContext = context;
		name = variableName;
	}

	@Override
	public void setValue(Value value) throws EvaluationException
	{
		// messages[1] goes before the name and messages[0] after it, the reverse of the order they
		// are decoded in.
		throw new EvaluationException(debugContext, messages[1] + name + messages[0]);
	}
	
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
			chars[0] ^= 0x56;
		
		return chars;
	}
	
	private static String unscramble(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0: mask = 95; break;
				case 1: mask = 80; break;
				case 2: mask = 126; break;
				case 3: mask = 24; break;
				case 4: mask = 94; break;
				case 5: mask = 108; break;
				default: mask = 86; break;
			}
			
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
	// strings are kept encoded and decoded when the class loads
	private static final String[] messages;
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '1';
		int index = -1;
		
		// Each pass decodes chunkLength chars with key 20, then takes the next length from the
		// char after the chunk, until the index passes the packed length.
		while (true) {
			index++;
			decoded[count++] = unscramble(20, prepareChars(packed.substring(index, index + chunkLength)));
			
			if ((index += chunkLength) >= packedLength)
				break;
			
			chunkLength = packed.charAt(index);
		}
		
		messages = decoded;
	}
}
