/*
 * Wraps a Project so that its name is what toString shows. A null item shows a fixed constant text
 * instead.
 */
package unnamed;

class ItemWrapper {
	Project item;
	ItemWrapper(Project item) { this.item = item; };
	/**
	 * A null item is checked before getName, so wrapping no project does not throw here.
	 */
	@Override
	public String toString() { return item == null ? EMPTY_TEXT : item.getName(); }

	/**
	 * Computed once at class load and then shared by every wrapper.
	 */
	private static final String EMPTY_TEXT = decodeString(47, toXorChars(""));
	private static char[] toXorChars(String s) {
		final char[] chars=s.toCharArray();
		if (chars.length<2) {
			chars[0]^=0x10;
		}
		return chars;
	}

	/**
	 * XORs each character in place with seed^mask, with the mask chosen by index mod 7.
	 */
	private static String decodeString(int seed,char[] chars) {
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
				mask=38;
				break;
			case 1:
				mask=121;
				break;
			case 2:
				mask=74;
				break;
			case 3:
				mask=41;
				break;
			case 4:
				mask=55;
				break;
			case 5:
				mask=42;
				break;
			default:
				mask=16;
				break;
			}
			work2[index2]=(char)(ch^(offset2^mask));
			index++;
		}
	}

}
