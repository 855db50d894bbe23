/*
 * Configures a hidden, non-selectable language entry with a green accent, three-wide auto-indent
 * and a line-comment marker. Its text values come from a static string table that is built once
 * when the class loads. getParser shares one JavaLexer across every instance through a static
 * field, while createFactory returns a new lexer on each call. accepts matches a path only when
 * its file name is exactly table entry 4, and findMemberName returns entry 5 whatever it is given.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.charset.Charset;

class DefaultTheme extends LanguageSupport {
	DefaultTheme() {
		name = labels[3];
		prefix = labels[2];
		extension = labels[1];
		shortcutKey = 'j';
		mnemonic = 'j';
		accentColor = new Color(100, 235, 100);
		indentWidth = 3;
		visible = false;
		autoIndent = true;
		selectable = false;
		lineComment = labels[0];
	}
	@Override
	public TokenSource getParser() {
		// The lexer is created on the first call and the same object is returned afterwards.
		if (cachedParser == null) {
			cachedParser = new JavaLexer();
		}
		return cachedParser;
	}

	@Override
	public Tokenizer createFactory() {
		return new JavaLexer();
	}

	@Override
	protected String encodeSegmentWithCharset(FormModel settings, char[] chars, int index, Charset charset,
			String text) {
		// Returns null for every input.
		return null;
	}

	@Override
	protected boolean accepts(String path) {
		// endsWith is a quick filter; the getName test then rejects paths such as dir/xNAME, where
		// the suffix matches but the file name has an extra prefix.
		return path.endsWith(labels[4]) && new File(path).getName().equals(labels[4]);
	}

	@Override
	protected String findMemberName(FileRecord target, boolean qualified) {
		return labels[5];
	}

	private static TokenSource cachedParser;
	private static final String displayName;
	private static final String[] labels;
	// Decodes the class's string table.
	static {
		// Fills six slots in two passes. The first pass uses seed 35; once its source runs out,
		// the state switches to 0 and the second pass uses seed 15. When the second source is
		// exhausted, labels and displayName are published.
		String[] decoded = new String[6];
		int count = 0;
		String text="";
		int textLength="".length();
		char key='D';
		int pos=-1;
		l1:
		while (true) {
			int seed=35;
			pos++;
			String chunk=text.substring(pos,pos+key);
			int state=-1;
			while (true) {
				int prevState=state;
				String piece=decodeString7(seed,toXorChars(chunk));
				switch(state) {
				case 0:
					decoded[count++]=piece;
					if ((pos+=key)<textLength) {
						key=text.charAt(pos);
						break;
					}
					labels = decoded;
					displayName = labels[4];
					break l1;
				default:
					decoded[count++]=piece;
					if ((pos+=key)<textLength) {
						key=text.charAt(pos);
						continue l1;
					}
					text="";
					textLength="".length();
					key='\u0010';
					pos=-1;
					break;
				}
				seed=15;
				pos++;
				chunk=text.substring(pos,pos+key);
				state=0;
			}
		}
	}

	/**
	 * Only a one-character string is changed, by flipping it with a fixed mask; longer strings
	 * pass through as they are.
	 */
	private static char[] toXorChars(String s) {
		final char[] chars=s.toCharArray();
		if (chars.length<2) {
			chars[0]^=0x59;
		}
		return chars;
	}

	/**
	 * Each character is XORed in place with seed^mask, where the mask is picked by index mod 7;
	 * for example, index 8 with seed 35 uses 35^64=99.
	 */
	private static String decodeString7(int seed,char[] chars) {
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
				mask=24;
				break;
			case 1:
				mask=64;
				break;
			case 2:
				mask=41;
				break;
			case 3:
				mask=77;
				break;
			case 4:
				mask=78;
				break;
			case 5:
				mask=42;
				break;
			default:
				mask=89;
				break;
			}
			work2[index2]=(char)(ch^(offset2^mask));
			index++;
		}
	}

}
