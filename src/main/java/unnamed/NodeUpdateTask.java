/*
 * Holds the arguments of one node update so the update can run later, when a DebugContext is
 * available. The constructor captures the session, both node references, the notifier and the two
 * flags unchanged. execute passes them, together with the context it receives, to
 * session.updateNode. It then returns true whatever that call did, and toString always returns the
 * same static label.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** Task that runs the session's node update with the captured arguments.
 */
class NodeUpdateTask implements Task 
{
	/**
	 * node and nodeCopy are both passed on; the task itself never reads or changes them.
	 */
	final Listener node, nodeCopy;
	final UpdateNotifier notifier;
	final boolean childrenOnly, reset;
	final DebugSession session;
	private final static String label = decodeString(98, toXorChars(""));
	
	NodeUpdateTask(DebugSession session, Listener node, Listener nodeCopy, UpdateNotifier notifier, boolean childrenOnly, boolean reset)
	{
		this.session = session;
		this.node = node;
		this.nodeCopy = nodeCopy;
		this.notifier = notifier;
		this.childrenOnly = childrenOnly;
		this.reset = reset;
	}
	
	@Override
	public boolean execute(DebugContext context)
	{
		// The context comes from whoever runs the task, not from construction time, so the update
		// sees the context current at execution.
		session.updateNode(context, node, nodeCopy, notifier, childrenOnly, reset);
		
		// The result does not depend on updateNode, which returns nothing here.
		return true;
	}

	@Override
	public String toString() 
	{
		return label;
	}
	private static char[] toXorChars(String s) {
		final char[] value = s.toCharArray();
		if (value.length < 2) {
			value[0] ^= 0x6b;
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
					c1 = 34;
					break;
				case 1:
					c1 = 4;
					break;
				case 2:
					c1 = 83;
					break;
				case 3:
					c1 = 5;
					break;
				case 4:
					c1 = 7;
					break;
				case 5:
					c1 = 73;
					break;
				default:
					c1 = 107;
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
