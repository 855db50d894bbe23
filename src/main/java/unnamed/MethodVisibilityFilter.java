package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Helper class for filtering the methods that are visible on a type.
 * Interface and array types additionally accept public methods
 * of one particular declaring type.
 * 
 */
public class MethodVisibilityFilter 
{
	private final Set<Method> visibleMethods;
	private boolean isInterface;
	private boolean isArray;
	private final static String ownerMarker = decodeString(4, toXorChars(""));
	
	/**
	 * @param type the type to use as base type for filtering
	 */
	public MethodVisibilityFilter(Type type)
	{
		if (!(type instanceof ReferenceType))
		{
			visibleMethods = Collections.emptySet();
			return;
		}
		
		isInterface = (type instanceof InterfaceType);
		isArray = (type instanceof ArrayType);
		
		ReferenceType referenceType = (ReferenceType) type;
		
		visibleMethods = new HashSet<Method>(referenceType.visibleMethods());
	}

	public boolean isVisible(Method method)
	{
		if (visibleMethods.contains(method))
			return true;
		
		// for interface or array types, accept accessible methods of the marked declaring type
		if (isInterface || isArray)
		{
			if (!ArrayLengthHelper.declaringTypeOf(method).equals(ownerMarker))
				return false;
			
			if (isArray)
				return (method.isPublic() || method.isProtected());
			else
				return method.isPublic();
		}
		
		return false;
	}
	private static char[] toXorChars(String s) {
		final char[] value = s.toCharArray();
		if (value.length < 2) {
			value[0] ^= 0x10;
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
					c1 = 121;
					break;
				case 1:
					c1 = 48;
					break;
				case 2:
					c1 = 22;
					break;
				case 3:
					c1 = 81;
					break;
				case 4:
					c1 = 101;
					break;
				case 5:
					c1 = 98;
					break;
				default:
					c1 = 16;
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
