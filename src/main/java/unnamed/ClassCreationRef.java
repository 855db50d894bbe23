package unnamed;

import solsavo.viewer.jgrdi.Type;

class ClassCreationRef extends BaseNode {
	private JdiType2 declaredType;

	final ScopeOwner owner;

	private static final String[] strings = decryptStrings();

	ClassCreationRef(ScopeOwner owner, BaseNode parent, JdiType2 declaredType) {
		super(owner, parent);
		this.owner = owner;
		this.declaredType = declaredType;
	}

	@Override
	public boolean acceptVisitor(JdiDebugContext context, Listener<Item> listener, boolean replay,
			boolean onlyLast) {
		if(cachedBinding != null) {
			return super.acceptVisitor(context, listener, replay, onlyLast);
		} else if(declaredType == null) {
			if(listener != null) {
				listener.notifyFailed();
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean isResolved() {
		return cachedBinding != null;
	}

	@Override
	public Descriptor describeCreation(JdiDebugContext context, boolean note, boolean naked,
			boolean noModerator, AccessKind kind) {
		Descriptor d = super.describeCreation(context, note, naked, noModerator, kind);
		if(cachedBinding == null) {
			if(declaredType != null) {
				d.setText(declaredType.getName(context));
			}
			d.setUnbound(true);
			d.addKind(RefKind.CATEGORY_CREATE_INVOKE);
			d.addKind(RefKind.INVOKE);
			d.addKind(RefKind.CREATE);
			d.addKind(RefKind.CREATE_ARRAY);
			d.addKind(RefKind.TYPE_VIEW);
		} else {
			d.setText(strings[0]);
		}
		return d;
	}

	@Override
	public Type getType() {
		return declaredType;
	}

	@Override
	public String getTypeName(JdiDebugContext context) {
		return declaredType == null ? null : declaredType.getName(context);
	}

	@Override
	public String getLabel() {
		return cachedBinding == null ? strings[4] : strings[3];
	}

	@Override
	public String getDisplayName(JdiDebugContext context, JdiType2 type) {
		return cachedBinding == null ? strings[2] : strings[1];
	}

	@Override
	public boolean isBound() {
		return cachedBinding != null;
	}

	@Override
	public void bindTo(JdiDebugContext context) {
		cachedBinding = context.getBinding();
	}

	@Override
	protected String getQualifiedName() {
		return cachedBinding == null ? null : super.getQualifiedName();
	}

	// decodes the class's string table
	private static String[] decryptStrings() {
		String[] result = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		outer: while(true) {
			int key = 16;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while(true) {
				String decoded = decode(key, unmask(chunk));
				switch(phase) {
				case 0:
					result[count++] = decoded;
					if((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					return result;
				default:
					result[count++] = decoded;
					if((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0004';
					pos = -1;
					break;
				}
				key = 84;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}

	private static char[] unmask(String chunk) {
		char[] chars = chunk.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x55;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 92;
				break;
			case 2:
				mask = 115;
				break;
			case 3:
				mask = 114;
				break;
			case 4:
				mask = 116;
				break;
			case 5:
				mask = 102;
				break;
			default:
				mask = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
