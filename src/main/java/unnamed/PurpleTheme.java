package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class PurpleTheme extends LanguageSupport {
	PurpleTheme() {
		name = labels[0];
		prefix="";
		extension = labels[1];
		shortcutKey = 'y';
		mnemonic = 'P';
		accentColor = new Color(170, 140, 255);
		enabled = false;
		indentWidth = 6;
		autoIndent = false;
		readOnly = true;
	}
	@Override
	public TokenSource getParser() {
		if (cachedSettings == null) {
			cachedSettings = new JsLexer();
		}
		return cachedSettings;
	}

	@Override
	protected String encodeSegmentWithCharset(FormModel settings, char[] chars, int index, Charset charset,
			String text) {
		return SegmentEncoder.encode(settings, chars, index, text);
	}

	private static TokenSource cachedSettings;
	private static final String[] labels;
	// Decodes the class's string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String text="";
		int textLength="".length();
		char key='\u0006';
		int pos=-1;
		while (true) {
			pos++;
			String piece=decodeString11(61,toXorChars(text.substring(pos,pos+key)));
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
			chars[0]^=0x7B;
		}
		return chars;
	}

	private static String decodeString11(int seed,char[] chars) {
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
				mask=39;
				break;
			case 1:
				mask=59;
				break;
			case 2:
				mask=11;
				break;
			case 3:
				mask=31;
				break;
			case 4:
				mask=57;
				break;
			case 5:
				mask=14;
				break;
			default:
				mask=123;
				break;
			}
			work2[index2]=(char)(ch^(offset2^mask));
			index++;
		}
	}

}
