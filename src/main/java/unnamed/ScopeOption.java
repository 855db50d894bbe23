/*
 * A display option that pairs a name with a ScopeKind and can serve as a sorted or hashed key.
 * Ordering, equality and hashing agree: two SHOW_DECLARED_IN options differ by name, and any other
 * pair is compared by scope alone. toString picks a fixed label for three scopes from a string
 * table unpacked once at class load. For any other scope it appends the name to a shared prefix.
 */
package unnamed;

class ScopeOption implements Comparable<ScopeOption> {
	final String name;
	final ScopeKind scope;
	final boolean isSelf;

	ScopeOption(final String name, final ScopeKind scope) {
		this.name = name;
		this.scope = scope;
		// isSelf is set once here and is true only for a SHOW_DECLARED_IN option whose name equals
		// the table's first entry.
		this.isSelf =
				scope == ScopeKind.SHOW_DECLARED_IN && this.name.equals((strings[0]));
	}

	@Override
	public int compareTo(final ScopeOption o) {
		// Two SHOW_DECLARED_IN options are ordered by name; all others
		// by their scope.
		if (scope == ScopeKind.SHOW_DECLARED_IN
				&& o.scope == ScopeKind.SHOW_DECLARED_IN) {
			return name.compareTo(o.name);
		}
		// Mixed pairs, such as SHOW_DECLARED_IN against SHOW_ALL, fall back to the scope's own
		// ordering.
		return scope.compareTo(o.scope);
	}

	@Override
	public boolean equals(final Object other) {
		if (!(other instanceof ScopeOption))
			return false;
		final ScopeOption o = (ScopeOption) other;
		if (scope == ScopeKind.SHOW_DECLARED_IN
				&& o.scope == ScopeKind.SHOW_DECLARED_IN) {
			return name.equals(o.name);
		}
		return scope == o.scope;
	}

	@Override
	public int hashCode() {
		// Matches equals: SHOW_DECLARED_IN options hash by name, all
		// others by scope.
		if (scope == ScopeKind.SHOW_DECLARED_IN)
			return name.hashCode();
		return scope.hashCode();
	}

	@Override
	public String toString() {
		if (scope == ScopeKind.SHOW_DEFAULT)
			return strings[4];
		if (scope == ScopeKind.SHOW_ALL)
			return strings[1];
		if (scope == ScopeKind.SHOW_VISIBLE)
			return strings[2];
		return strings[3] + name;
	}

	private static final String[] strings;

	static {
		final String[] e = new String[5];
		int i = 0;
		String s = "";
		int n = "".length();
		char l = '\u0010';
		int p = -1;
		outer:
		while (true) {
			// Each chunk's length is read from the char just before it. The outer pass decodes
			// with key 14, and the inner pass decodes with key 7.
			int k = 14;
			p++;
			String chunk = s.substring(p, p + l);
			int pass = -1;
			while (true) {
				String r = decrypt(k, toDecodeKey(chunk));
				switch (pass) {
					case 0:
						e[i++] = r;
						if ((p += l) < n) {
							l = s.charAt(p);
							break;
						}
						break outer;
					default:
						e[i++] = r;
						if ((p += l) < n) {
							l = s.charAt(p);
							continue outer;
						}
						s = "";
						n = "".length();
						l = '\f';
						p = -1;
						break;
				}
				k = 7;
				p++;
				chunk = s.substring(p, p + l);
				pass = 0;
			}
		}
		strings = e;
	}

	private static char[] toDecodeKey(String s) {
	    char[] b = s.toCharArray();
	    // A one-char chunk gets an extra XOR before decoding.
	    if (b.length < 2) b[0] ^= 107;
	    return b;
	}
	private static String decrypt(int k, char[] b) {
		final int m0 = 121, m1 = 26, m2 = 15, m3 = 16;
		final int m4 = 14, m5 = 36, m6 = 107;
		final int[] M = {m0, m1, m2, m3, m4, m5, m6};
	    int n = b.length;
	    for (int i = 0; n > i; i++) {
	        // Each char is XORed with the key and a mask that cycles through seven values by
	        // position.
	        b[i] = (char) (b[i] ^ (k ^ M[i % 7]));
	    }
	    return new String(b).intern();
	}
}
