package unnamed;

import java.util.EnumSet;

/**
 * A display node bound to a value model. Its fields control how the
 * value is labeled and formatted on the UI.
 */
public class ValueNode implements Item
{
	private NodeModel model;
	
	private DisplayMarker marker = DisplayMarker.MARKER;
	
	private final EnumSet<WatchState> flags = EnumSet.noneOf(WatchState.class);
	
	private final EnumSet<RefKind> options = EnumSet.noneOf(RefKind.class);
	
	private String text;
	private String label;
	private String typeName;
	private String description;
	private String suffix;
	private String expression;
	private String prefix;

	private boolean primitive;
	private boolean wrapped;
	
	private int width;
	private int indent;
	private boolean hasSuffix;
	private boolean hasPrefix;
	
	private final static int kindId = 10;
	private final static String[] labels;
	
	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String[] packed = { "", "" };
		char[] firstChunk = { '\b', '\u0002' };
		int[] keys = { 50, 80 };
		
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
		
		labels = decoded;
	}
	
	public ValueNode(NodeModel model)
	{
		this.model = model;
	}
	
	@Override
	public boolean equals(final Object o)
	{
		return o instanceof ValueNode && model.equals(((ValueNode)o).model);
	}

	@Override
	public int getKindId() 
	{
		return kindId;
	}

	@Override
	public int getWidth() 
	{
		return width;
	}

	@Override
	public int getIndent() 
	{
		return indent;
	}

	@Override
	public Object getSelf() 
	{
		return this;
	}

	@Override
	public EnumSet<RefKind> getOptions() 
	{
		return options.clone();
	}

	@Override
	public String getLabel() 
	{
		return label;
	}

	@Override
	public String getDescription() 
	{
		return description;
	}

	@Override
	public EnumSet<WatchState> getFlags() 
	{
		return flags.clone();
	}

	@Override
	public String format(String prev, Item next) 
	{
		final String expression = this.expression;
		String formatted;
		
		if (expression == null)
			return null;
		
		if (hasSuffix && next == null)
			return null;
		
		if (hasPrefix)
			formatted = prefix;
		else
			formatted = (prev == null) ? "" : prev;
		
		final String core;
		
		if (wrapped)
		{
			if (label != null)
				core = labels[5] + label + labels[1] + expression;
			else
				core = labels[0] + expression;
		}	
		else
		{
			core = expression;
		}
		
		if (hasPrefix || (prev != null && !expression.startsWith("")))
		{
			formatted += "";
		}
		
		if (next != null)
		{
			ValueNode nextNode = (ValueNode) next;
			
			if (nextNode.flags.contains(WatchState.MASKED))
			{
				String sx = nextNode.prefix;
				
				if (sx == null)
					sx = suffix;
 				
				String cms = (sx.indexOf('.') >= 0) ? labels[2] : "";
				return labels[3]+cms+sx+labels[4]+formatted+core+"";
			}
		}
		
		formatted += core;
		return formatted;
	}

	@Override
	public DisplayMarker getMarker()
	{
		return marker;
	}
	
	@Override
	public String getTypeName()
	{
		return typeName;
	}

	@Override
	public ValueKind getValueKind() 
	{
		return (primitive) ? ValueKind.PRIMITIVE : ValueKind.OBJECT;
	}

	@Override
	public int hashCode()
	{
		return model.hashCode();
	}

	@Override
	public void setIndent(int indent) 
	{
		this.indent = indent;
	}

	@Override
	public void setLevel(int level)
	{
		// ignored
	}

	@Override
	public void setHidden(boolean hidden)
	{
		// ignored
	}
	
	@Override
	public String toString() 
	{
		return text;
	}

	public NodeModel getModel() 
	{
		return model;
	}

	/** Takes the model, texts and options of the other node and keeps its own expression (a root's new value). */
	void update(ValueNode other)
	{
		model = other.model;
		text = other.text;
		label = other.label;
		typeName = other.typeName;
		description = other.description;
		primitive = other.primitive;
		options.clear();
		options.addAll(other.options);
		flags.clear();
		flags.addAll(other.flags);
	}

	@Override
	public int getSize()
	{
		return model.getSize();
	}

	@Override
	public int getIndex()
	{
		return model.getIndex();
	}

	@Override
	public void setIndex(int index)
	{
		model.setIndex(index);
	}

	@Override
	public void setViewMode(boolean asText)
	{
		model.setViewMode(asText);
	}

	@Override
	public String getValueText()
	{
		return model.getValueText();
	}
	
	void addOption(RefKind option)
	{
		options.add(option);
	}
	
	void addFlag(WatchState flag)
	{
		flags.add(flag);
	}

	String getPrefix()
	{
		return prefix;
	}

	void setWidth(int width) 
	{
		this.width = width;
	}
	
	void setLabel(String label) 
	{
		this.label = label;
	}

	void setPrefix(String prefix) 
	{
		this.prefix = prefix;
	}

	void setDescription(String description) 
	{
		this.description = description;
	}

	void setExpression(String expression) 
	{
		this.expression = expression;
	}
	void setWrapped(boolean wrapped) 
	{
		this.wrapped = wrapped;
	}
	
	void setPrimitive(boolean primitive) 
	{
		this.primitive = primitive;
	}

	void setSuffix(String suffix) 
	{
		this.suffix = suffix;
	}

	void setHasSuffix(boolean hasSuffix) 
	{
		this.hasSuffix = hasSuffix;
	}

	void setHasPrefix(boolean hasPrefix) 
	{
		this.hasPrefix = hasPrefix;
	}

	void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	/**
	 * @param marker the marker to use for displaying on UI. 
	 */
	void setMarker(DisplayMarker marker)
	{
		this.marker = marker;
	}

	void setText(String text)
	{
		this.text = text;
	}
	private static char[] toXorChars(String s) {
		final char[] value = s.toCharArray();
		if (value.length < 2) {
			value[0] ^= 0xa;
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
					c1 = 37;
					break;
				case 1:
					c1 = 90;
					break;
				case 2:
					c1 = 90;
					break;
				case 3:
					c1 = 18;
					break;
				case 4:
					c1 = 68;
					break;
				case 5:
					c1 = 22;
					break;
				default:
					c1 = 10;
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
