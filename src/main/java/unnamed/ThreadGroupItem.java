/*
 * Wraps a ThreadGroupReference as a tree item that points to its parent group. The constructor
 * fetches the group's name and unique id once through ArrayLengthHelper and keeps both. getLabel
 * returns only the name, getId the id, and toString a precomputed string joining the name,
 * idPrefix and the id.
 */
package unnamed;

import com.sun.jdi.ThreadGroupReference;

public final class ThreadGroupItem implements ItemParent
{
	private final ThreadGroupReference threadGroup;
	/**
	 * The parent is exposed through getParent as the ItemParent in the item tree.
	 */
	private final ThreadGroupItem parent;
	private final String label, name;
	private final long uniqueId;
	private final static String idPrefix = decodeString(56, toXorChars(""));
	public ThreadGroupItem(ThreadGroupReference threadGroup, ThreadGroupItem parent)

	{
		this.threadGroup = threadGroup;
		this.parent = parent;
		this.name = ArrayLengthHelper.threadGroupName(threadGroup);
		// The id is read once, and getId always returns this stored value.
		this.uniqueId = ArrayLengthHelper.getUniqueId(threadGroup);
		// Built once, so later toString calls make no further helper calls.
		this.label = name + idPrefix + uniqueId + "";
	}
	public ThreadGroupReference getThreadGroup() 
	{
		return threadGroup;
	}
	@Override
	public ItemParent getParent() 
	{
		return parent;
	}
	@Override
	public String toString() 
	{
		return label;
	}
	@Override
	public String getLabel()
	{
		return name;
	}
	@Override
	public long getId() 
	{
		return uniqueId;
	}
	private static char[] toXorChars(String s) {
		final char[] value = s.toCharArray();
		if (value.length < 2) {
			value[0] ^= 0x52;
		}
		return value;
	}
	private static String decodeString(int dc, char[] value) {
		char[] ca = value;
		char[] v0;
		char[] v1;
		int c = dc;
		int i = 0, n = ca.length;
		v0 = ca;
		v1 = v0;
		for (;n > i; i++) {
			int c0 = c;
			c0 ^= v0[i];
			int c1;
			switch (i%7) {
				case 0:
					c1 = 106;
					break;
				case 1:
					c1 = 77;
					break;
				case 2:
					c1 = 103;
					break;
				case 3:
					c1 = 63;
					break;
				case 4:
					c1 = 36;
					break;
				case 5:
					c1 = 118;
					break;
				default:
					c1 = 82;
					break;
			}
			c = c1;
			c0 ^= c;
			v1[i] = (char) c0;
			c=dc;
		}
		String s = new String(v1);
		return s.intern();
	}
}
