package unnamed;

import java.util.Collections;
import java.util.List;

class ListingScope extends BaseNode {
	private final boolean includeAll;

	final ScopeOwner owner;

	private static final String[] strings = decryptStrings();

	ListingScope(ScopeOwner owner, BaseNode parent, boolean includeAll) {
		super(owner, parent);
		this.owner = owner;
		this.includeAll = includeAll;
	}

	@Override
	public boolean acceptVisitor(JdiDebugContext context, Listener<Item> overloadListener, boolean logReplay,
			boolean onlyLast) {
		String addendum;
		List<String> requestedFields;
		if(context == null) {
			requestedFields = Collections.emptyList();
			addendum = strings[2];
		} else {
			addendum = "";
			requestedFields = includeAll ? context.getAllEntries() : context.getEntries();
		}
		setName((includeAll ? strings[1] : strings[0]) + (addendum.isEmpty() ? "" : " " + addendum));
		return owner.visitMembers(context, this, overloadListener, requestedFields, requestedFields, logReplay, null,
				onlyLast, true, false, null, ModifierKind.CLASS);
	}

	@Override
	public String getDisplayName(JdiDebugContext context, JdiType2 type) {
		return toString();
	}

	@Override
	public boolean isBound() {
		return false;
	}

	@Override
	public boolean isResolved() {
		return false;
	}

	@Override
	protected String getQualifiedName() {
		return "";
	}

	// decodes the class's string table
	private static String[] decryptStrings() {
		String[] result = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		while(true) {
			pos++;
			String decoded = decode(99, unmask(data.substring(pos, pos + chunkLength)));
			result[count++] = decoded;
			if((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		return result;
	}

	private static char[] unmask(String chunk) {
		char[] chars = chunk.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 13;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 32;
				break;
			case 4:
				mask = 16;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
