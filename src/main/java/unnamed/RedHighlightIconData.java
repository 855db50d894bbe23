package unnamed;

import java.awt.Paint;

import solsavo.Colors;
import solsavo.GIconData;

class RedHighlightIconData implements GIconData {
	final ExportOptionsDialog dialog;

	RedHighlightIconData(ExportOptionsDialog exportOptionsDialog) {
		this.dialog = exportOptionsDialog;
	}

	@Override
	public Paint getBackgroundPaint(int width, int height, int type) {
		return null;
	}

	@Override
	public Paint getBorderPaint(int width, int height, int type) {
		return ThemeManager.getInstance().getColor(Colors.HL_RED);
	}

	@Override
	public Paint getOutlinedBorderPaint(int width, int height, int type) {
		return null;
	}

	private static final String[] labels;

	// Decodes the key and text strings
	static {
		String[] decryptedStrings = new String[2];
		int decryptedIndex = 0;

		String encryptedStr = "";
		int strLength = encryptedStr.length();
		char keyBuffer = '\u000e';
		int strIndex = -1;

		while (true) {
			++strIndex;
			String substring = encryptedStr.substring(strIndex, strIndex + keyBuffer);
			char[] xorKey = toXorChars(substring);
			String decrypted = decryptString(75, xorKey);
			decryptedStrings[decryptedIndex++] = decrypted;
			strIndex += keyBuffer;
			if (strIndex >= strLength) {
				break;
			}
			keyBuffer = encryptedStr.charAt(strIndex);
		}

		labels = decryptedStrings;
	}

	@Override
	public String getKey() {
		return labels[0];
	}

	@Override
	public String getText() {
		return labels[1];
	}

	private static char[] toXorChars(String string) {
		char[] xorChars = string.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 0x2b;
		}

		return xorChars;
	}

	private static String decryptString(int i, char[] c) {
		int length = c.length, key = i, index = 0;

		while (length > index) {
			int maskResult;
			switch (index % 7) {
				case 0 -> maskResult = 36;
				case 1 -> maskResult = 36;
				case 2 -> maskResult = 68;
				case 3 -> maskResult = 2;
				case 4 -> maskResult = 118;
				case 5 -> maskResult = 99;
				default -> maskResult = 43;
			}

			c[index] = (char) (c[index] ^ (key ^ maskResult));

			++index;
		}

		return new String(c).intern();
	}
}
