package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listener for the dialog's ENTER key.
 */
class EnterKeyHandler extends KeyAdapter {

	final ScriptDialog dialog;

	EnterKeyHandler(ScriptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.buttonListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					(keyEvent.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) !=
							0 ? actionCommands[1] : actionCommands[0]));
			keyEvent.consume();
		}
	}

	private static final String[] actionCommands;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		while (true) {
			offset++;
			String value = decode(81, toChars(encoded.substring(offset, offset + chunkLength)));
			decoded[count++] = value;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		actionCommands = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x33;
		}
		return chars;
	}

	// XOR each character with the key combined with a position-dependent mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
