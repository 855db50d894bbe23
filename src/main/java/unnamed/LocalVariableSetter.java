package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.Value;

class LocalVariableSetter extends VariableSetter
{
	private final LocalVariable variable;
	final DebugContext2 debugContext;
	
	LocalVariableSetter(DebugContext2 context, LocalVariable localVariable)
	{
		debugContext = context;
		variable = localVariable;
	}
	
	@Override
	public void setValue(Value value) throws EvaluationException
	{
		StackFrame stackFrame = debugContext.frameSource.currentFrame();
		
		try {
			try {
				stackFrame.setValue(variable, value);
			} catch (ClassNotLoadedException e) {
				// load the variable's type in the target VM, then retry
				debugContext.loadClass(ArrayLengthHelper.typeName(variable));
				debugContext.frameSource.currentFrame().setValue(variable, value);
			}
		} catch (IllegalArgumentException e) {
			throw new DebugException(messages[3]);
		} catch (InvalidTypeException e) {
			throw new DebugException(messages[2]);
		} catch (ClassNotLoadedException e) {
			throw new DebugException(messages[0]);
		} catch (VMCannotBeModifiedException e) {
			throw new DebugException(messages[1]);
		} catch (RuntimeException e) {
			throw new EvaluationException(debugContext, ExceptionText.describe(e));
		}
	}
	
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
			chars[0] ^= 0x4d;
		
		return chars;
	}
	
	private static String unscramble(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0: mask = 45; break;
				case 1: mask = 9; break;
				case 2: mask = 86; break;
				case 3: mask = 95; break;
				case 4: mask = 68; break;
				case 5: mask = 44; break;
				default: mask = 77; break;
			}
			
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
	// strings are kept encoded and decoded when the class loads
	private static final String[] messages;
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int index = -1;
		
		outer: while (true) {
			int key = 74;
			index++;
			String chunk = packed.substring(index, index + chunkLength);
			int stage = -1;
			
			while (true) {
				String value = unscramble(key, prepareChars(chunk));
				
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							break;
						}
						messages = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0002';
						index = -1;
						break;
				}
				
				key = 66;
				index++;
				chunk = packed.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}
}
