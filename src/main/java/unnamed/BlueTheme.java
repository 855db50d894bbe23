package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class BlueTheme extends LanguageSupport {
	BlueTheme() {
		name = labels[0];
		caseSensitive = true;
		highlightsSyntax = true;
		prefix = labels[2];
		extension = labels[1];
		shortcutKey = 'O';
		mnemonic = 'o';
		accentColor = new Color(140, 140, 225);
		indentWidth = 3;
		autoIndent = true;
	}

	@Override
	public TokenSource getParser() {
		if (cachedSettings == null) {
			cachedSettings = new DefaultTokenMaker();
		}
		return cachedSettings;
	}

	@Override
	public String getPrefix(FormModel settings) {
		if (settings.isOptionEnabled(54)) {
			return prefix;
		}
		return null;
	}

	@Override
	public Tokenizer createFactory() {
		return new DefaultTokenMaker();
	}

	@Override
	protected String encodeSegmentWithCharset(FormModel settings, char[] chars, int index, Charset charset,
			String text) {
		return SegmentEncoder.encode(settings, chars, index, charset, text);
	}

	private static TokenSource cachedSettings;
	private static final String[] labels;
	// Decodes the class's string table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String text="";
		int textLength="".length();
		char key='\u000B';
		int pos=-1;
		while (true) {
			pos++;
			String piece=decodeString10(18,toXorChars(text.substring(pos,pos+key)));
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
			chars[0]^=0xB;
		}
		return chars;
	}

	private static String decodeString10(int seed,char[] chars) {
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
				mask=17;
				break;
			case 2:
				mask=95;
				break;
			case 3:
				mask=35;
				break;
			case 4:
				mask=116;
				break;
			case 5:
				mask=115;
				break;
			default:
				mask=11;
				break;
			}
			work2[index2]=(char)(ch^(offset2^mask));
			index++;
		}
	}

}
