/*
 * Static validators that run a Checker in CSD mode over text at an offset. Each returns the first
 * problem as a message string, or null when the input passes. Parsing and the NoOpVisitor walk
 * both run inside the try, so a CheckException from either becomes a message through
 * ExceptionMessages.
 */
package unnamed;

import java.util.List;

public class SignatureChecker
{
	public static String checkSignature(FormModel form, char chars[], int offset, String text)
	{
		Checker checker = new Checker(form, chars, offset, text, CheckMode.CSD);

		try
		{
			checker.parseSignature().accept(new NoOpVisitor());
		}
		catch(CheckException e)
		{
			return ExceptionMessages.messageOf(e);
		}

		return null;
	}

	public static String checkDeclaration(FormModel form, char chars[], int offset, String text)
	{
		Checker checker = new Checker(form, chars, offset, text, CheckMode.CSD);

		try
		{
			TypeTree typeTree = checker.parseDeclaration();

			// A null tree is reported with the first fixed message and is never walked.
			if(typeTree == null)
				return messages[0];

			List list = typeTree.getChildren();

			// A tree whose only child is a SkipMarker is rejected with the second message. For
			// example, a single SkipMarker child returns messages[1], but two children, or one
			// child of another type, go on to the walk.
			if(list.size() == 1 && list.get(0) instanceof SkipMarker)
				return messages[1];

			typeTree.accept(new NoOpVisitor());
		}
		catch(CheckException e)
		{
			return ExceptionMessages.messageOf(e);
		}

		// Null signals that the declaration parsed and walked without error.
		return null;
	}
	
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
			chars[0] ^= 0x2d;
		
		return chars;
	}
	
	private static String unscramble(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0: mask = 80; break;
				case 1: mask = 97; break;
				case 2: mask = 83; break;
				case 3: mask = 70; break;
				case 4: mask = 85; break;
				case 5: mask = 102; break;
				default: mask = 45; break;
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
		char chunkLength = '\u0014';
		int index = -1;
		
		while (true) {
			index++;
			decoded[count++] = unscramble(112, prepareChars(packed.substring(index, index + chunkLength)));
			
			if ((index += chunkLength) >= packedLength)
				break;
			
			chunkLength = packed.charAt(index);
		}
		
		messages = decoded;
	}
}
