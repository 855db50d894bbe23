/*
 * A minimal language entry that sets only a name, a shortcut, a mnemonic and a light red accent.
 * Both segment-encoding overrides ignore their arguments and return a fixed table entry: entry 0
 * without a charset and entry 2 with one. The three entries are decoded once at class load.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class RedTheme extends LanguageSupport {
	RedTheme() {
		name = labels[1];
		shortcutKey = '?';
		mnemonic = '?';
		accentColor = new Color(235, 175, 175);
	}

	@Override
	protected String encodeSegment(FormModel settings, char[] chars, int index, String text) {
		return labels[0];
	}

	@Override
	protected String encodeSegmentWithCharset(FormModel settings, char[] chars, int index, Charset charset,
			String text) {
		return labels[2];
	}

	private static final String[] labels;
	// Decodes the class's string table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String text="";
		int textLength="".length();
		char key=':';
		int pos=-1;
		while (true) {
			pos++;
			// The first chunk's length comes from the initial key. Each later chunk is preceded by
			// its own length character, which pos++ then skips; with key 3, a chunk covers
			// positions 0 to 2, the next length sits at 3, and the next chunk starts at 4.
			String piece=decodeString9(47,toXorChars(text.substring(pos,pos+key)));
			decoded[count++]=piece;
			if ((pos+=key)>=textLength) {
				break;
			}
			key=text.charAt(pos);
		}
		labels = decoded;
	}

	private static char[] toXorChars(String s) {
		final char[] chars=s.toCharArray();
		if (chars.length<2) {
			chars[0]^=0x5C;
		}
		return chars;
	}

	/**
	 * Cases 0 and 1 share mask 15. At index 2 with seed 47, the character is XORed with 47^89=118.
	 */
	private static String decodeString9(int seed,char[] chars) {
		int count=chars.length;
		char[] work=chars;
		int offset=seed;
		int index=0;
		while (true) {
			int savedCount=count;
			char[] copy=work;
			int savedOffset=offset;
			count=savedCount;
			if (savedCount<=index) {
				return new String(work).intern();
			}
			char[] work2=work;
			int offset2=offset;
			int index2=index;
			char ch=work2[index2];
			int mask;
			switch (index%7) {
			case 0:
				mask=15;
				break;
			case 1:
				mask=15;
				break;
			case 2:
				mask=89;
				break;
			case 3:
				mask=18;
				break;
			case 4:
				mask=54;
				break;
			case 5:
				mask=75;
				break;
			default:
				mask=92;
				break;
			}
			work2[index2]=(char)(ch^(offset2^mask));
			index++;
		}
	}

}
