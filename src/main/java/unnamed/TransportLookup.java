package unnamed;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.connect.Connector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a registered attaching JDI transport for a requested transport
 * name and caches the result.
 */
public final class TransportLookup
{
	private final static Map<String, String> transportCache;
	
	private final static String transportNames[];
	
	static
	{
		String[] decoded = new String[4];
		int count = 0;
		String[] packed = { "", "" };
		char[] firstChunk = { '\t', '\t' };
		int[] keys = { 13, 48 };
		
		// each packed string holds chunks, every chunk after the first is preceded by its length
		for (int part = 0; part < packed.length; part++)
		{
			String blob = packed[part];
			int length = blob.length();
			char chunk = firstChunk[part];
			int pos = 0;
			while (true)
			{
				decoded[count++] = decodeString(keys[part], toXorChars(blob.substring(pos, pos + chunk)));
				pos += chunk;
				if (pos >= length)
					break;
				chunk = blob.charAt(pos);
				pos++;
			}
		}
		
		transportNames = decoded;
		
		transportCache = new HashMap<String, String>();
	}
	
	private TransportLookup()
	{
		
	}
	
	/**
	 * 
	 * @param transport given transport string, may be null
	 * @return name of a registered attaching transport chosen for the given transport string,
	 * or null if no attaching transport is registered
	 */
	public static String findTransport(String transport)
	{
		String cachedTransport = transportCache.get(transport);
		
		if (cachedTransport != null)
			return cachedTransport;
		
		String searched = null; // a search string
		String fallback = null; // in case searched is not found select a fallback 
		
		if ((transport == null && PlatformDetector.isOtherPlatform()) || transportNames[3].equals(transport))
		{
			searched = transportNames[1];
			fallback = transportNames[0];
		}
		else
		{
			searched = transportNames[2];
			fallback = transportNames[1];
		}
		
		String foundTransport = null;
		
		List<? extends Connector> attachingConnectors = Bootstrap.virtualMachineManager().attachingConnectors();
		
		if (attachingConnectors != null)
		{
			for (Connector connector : attachingConnectors)
			{
				String transportName = connector.transport().name();
				
				if (transportName.equals(searched))
				{
					foundTransport = transportName;
					break; // best option
				}
				
				// take the first transport, but prefer the fallback over any other
				if (foundTransport == null || transportName.equals(fallback))
					foundTransport = transportName;
			}
		}
		
		if (foundTransport != null)
			transportCache.put(transport, foundTransport);
		
		return foundTransport;
	}
	private static char[] toXorChars(String s) {
		final char[] value = s.toCharArray();
		if (value.length < 2) {
			value[0] ^= 0x5d;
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
					c1 = 33;
					break;
				case 1:
					c1 = 2;
					break;
				case 2:
					c1 = 75;
					break;
				case 3:
					c1 = 5;
					break;
				case 4:
					c1 = 87;
					break;
				case 5:
					c1 = 77;
					break;
				default:
					c1 = 93;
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
