/*
 * Holds a parsed type reference as source tokens: an element-type token, an upper-bound token, and
 * either a base-type constant or a bound token, plus an array dimension count. The two depth
 * queries return the start offset of the element token and the end offset of the upper token. Text
 * is rebuilt from a source char array that the caller passes in. addDimension changes the count
 * after construction and marks the object modified.
 */
package unnamed;

public class ArrayTypeName implements TypeView
{

	public ArrayTypeName(Token elementType, StringConstant baseType, int dimensions, Token upperBound)
	{
		this.elementType = elementType;
		this.baseType = baseType;
		this.dimensions = dimensions;
		this.upperBound = upperBound;
	}

	/**
	 * Unbounded form: dimensions stays 0 and both bound and baseType stay null, so only
	 * isUnbounded tells it apart.
	 */
	public ArrayTypeName(Token elementType, Token upperBound)
	{
		this.elementType = elementType;
		unbounded = true;
		this.upperBound = upperBound;
	}

	/**
	 * Bound form: describe and isWildcard read this token, while baseType stays null.
	 */
	public ArrayTypeName(Token elementType, Token bound, int dimensions, Token upperBound)
	{
		this.elementType = elementType;
		this.bound = bound;
		this.dimensions = dimensions;
		this.upperBound = upperBound;
	}

	public Token getLowerBound()
	{
		return bound;
	}

	public int getDimensions()
	{
		return dimensions;
	}

	@Override
	public int getComponentDepth()
	{
		return elementType.getStart();
	}

	@Override
	public Token getElementType()
	{
		return elementType;
	}

	@Override
	public int getUpperDepth()
	{
		return upperBound.getEnd();
	}

	@Override
	public Token getUpperBound()
	{
		return upperBound;
	}

	public StringConstant getBaseType()
	{
		return baseType;
	}

	public boolean isArray()
	{
		return dimensions > 0;
	}

	public boolean isComponentOnly()
	{
		// True only for a bound with zero dimensions; for example, a bound token with dimensions 0
		// gives true, and with 2 gives false.
		return dimensions == 0 && bound != null;
	}

	public boolean isUnbounded()
	{
		return unbounded;
	}

	public boolean isModified()
	{
		return modified;
	}

	@Override
	public void visit(ClassEventListener listener)
	{
	}

	public void addDimension()
	{
		dimensions++;
		modified = true;
	}

	public String describe(char source[])
	{
		// The base text is followed by the suffix once per dimension, so dimensions 2 appends it
		// twice.
		return (bound == null ? baseType.getText(source) : bound.getText(source)) + dimensionSuffix.repeat(dimensions);
	}

	public boolean isWildcard(char source[])
	{
		return bound == null && baseType.getText(source).equals("_");
	}

	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
			chars[0] ^= 0xc;
		
		return chars;
	}
	
	private static String unscramble(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0: mask = 124; break;
				case 1: mask = 91; break;
				case 2: mask = 87; break;
				case 3: mask = 112; break;
				case 4: mask = 96; break;
				case 5: mask = 111; break;
				default: mask = 12; break;
			}
			
			// Each char is XORed with key ^ mask, and the mask cycles through seven values by
			// position, so index 7 reuses the mask of index 0.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}

	private final Token elementType;
	private Token bound;
	private StringConstant baseType;
	private int dimensions;
	private final Token upperBound;
	private boolean unbounded;
	private boolean modified;
	private static final String dimensionSuffix = unscramble(34, prepareChars(""));
}
