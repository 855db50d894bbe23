package unnamed;

import java.awt.Color;

class GreenTheme extends LanguageSupport {
	GreenTheme() {
		name = labels[1];
		prefix = labels[3];
		extension = labels[0];
		shortcutKey = 'K';
		mnemonic = 'K';
		accentColor = new Color(110, 175, 155);
		lineComment = labels[2];
		indentWidth = 3;
		autoIndent = true;
	}

	@Override
	public TokenSource getParser() {
		if (cachedParser == null) {
			cachedParser = new SourceTokenizer();
		}
		return cachedParser;
	}

	@Override
	public Tokenizer createFactory() {
		return new SourceTokenizer();
	}

	@Override
	protected boolean isIndentable() {
		return false;
	}

	private static TokenSource cachedParser;
	private static final String[] labels;
	// Decodes the class's string table.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String text="";
		int textLength="".length();
		char key='\u0003';
		int pos=-1;
		l1:
		while (true) {
			int seed=6;
			pos++;
			String chunk=text.substring(pos,pos+key);
			int state=-1;
			while (true) {
				int prevState=state;
				String piece=decodeString8(seed,toXorChars(chunk));
				switch(state) {
				case 0:
					decoded[count++]=piece;
					if ((pos+=key)<textLength) {
						key=text.charAt(pos);
						break;
					}
					labels = decoded;
					break l1;
				default:
					decoded[count++]=piece;
					if ((pos+=key)<textLength) {
						key=text.charAt(pos);
						continue l1;
					}
					text="";
					textLength="".length();
					key='K';
					pos=-1;
					break;
				}
				seed=124;
				pos++;
				chunk=text.substring(pos,pos+key);
				state=0;
			}
		}
	}

	private static char[] toXorChars(String s) {
		final char[] chars=s.toCharArray();
		if (chars.length<2) {
			chars[0]^=0x23;
		}
		return chars;
	}

	private static String decodeString8(int seed,char[] chars) {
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
				mask=45;
				break;
			case 1:
				mask=39;
				break;
			case 2:
				mask=36;
				break;
			case 3:
				mask=111;
				break;
			case 4:
				mask=100;
				break;
			case 5:
				mask=1;
				break;
			default:
				mask=35;
				break;
			}
			work2[index2]=(char)(ch^(offset2^mask));
			index++;
		}
	}

}
