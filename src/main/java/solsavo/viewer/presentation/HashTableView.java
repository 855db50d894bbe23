package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

import unnamed.ExceptionMessages;

class HashTableView extends SimpleLinkedHashView
{
    private final String typeName;
    private final String nodeType;
    public GenericLinkedView.HashTableStructureType structure;
    private final List<String> displayFields;

    

    HashTableView(ViewerCreateData createData, GenericLinkedView.HashTableStructureType structure, String typeName,
                  String nodeType, List<String> displayFields)
    {
        super(createData, structure.valueExpression.length,
                structure.nextExpression != null && !structure.nextExpression.isEmpty(),
                structure.wrappers);
        this.structure = structure;
        this.typeName = typeName;
        this.nodeType = nodeType;
        this.displayFields = displayFields;
    }

    @Override
    public List<String> getDisplayFields()
    {
        return displayFields;
    }

    // Settings shared by all views of the same type name.
    private static final Map<String, PresentationView.Settings> perClassSettings;
    
    static
    {
        perClassSettings = new HashMap<String, PresentationView.Settings>();
    }

    // Gets the settings for this view's type name, creating them on first use.
    @Override
    public PresentationView.Settings getPerClassSettings()
    {
        PresentationView.Settings ret = perClassSettings.get(typeName);
        if(ret == null)
        {
            ret = createGlobalSettings();
            perClassSettings.put(typeName, ret);
        }
        return ret;
    }



    // Returns the number of elements, or 0 if the size expression fails.
    @Override
    public int getElementCount(Value mainValue, DebugContext context) throws ViewerException
    {
        int ret = 0;
        NameToValue[ ] argTable =
        {
            new NameToValue(strings[3], mainValue)
        };
        try
        {
            Value result = context.evaluate(structure.sizeExpression, null, argTable, null, null, true).getValue();
            ret = result.toInt(context);
        }
        catch(ViewerException e)
        {
            final String msg = ExceptionMessages.messageOf(e);                  
            setError(strings[11] + msg);
        }
        return ret;
    }

    // Returns the first node.
    @Override
    public Value getFirstNode(Value mainValue, Value shapeValue, DebugContext context) throws ViewerException
    {
        Value ret = null;
        NameToValue[ ] argTable =
        {
            new NameToValue(strings[3], mainValue), new NameToValue(strings[8], shapeValue)
        };
        try
        {
            ret = context.evaluate(structure.firstExpression, null, argTable, null, null, true).getValue();
        }
        catch(ViewerException e)
        {
            final String msg = ExceptionMessages.messageOf(e);                  
            setError(strings[2] + msg);
            ret = context.createNullValue();
        }
        return ret;
    }

    // Returns the next node, or a null value if there is no next expression.
    @Override
    public Value getNextNode(Value mainValue, Value nodeValue, DebugContext context) throws ViewerException
    {
        Value ret = null;
        if(structure.nextExpression == null || structure.nextExpression.isEmpty())
        {
            ret = context.createNullValue();
        }
        else
        {
            NameToValue[ ] argTable =
            {
                new NameToValue(strings[3], mainValue), new NameToValue(strings[5], nodeValue)
            };
            try
            {
                ret = context.evaluate(structure.nextExpression, null, argTable, null, null, true).getValue();
            }
            catch(ViewerException e)
            {
                final String msg = ExceptionMessages.messageOf(e);                  
                setError(strings[12] + msg);
                ret = context.createNullValue();
            }
        }
        return ret;
    }

    // Returns the node value, or an empty primitive value if there is no expression or it fails.
    @Override
    public Value getNodeValue(Value mainValue, Value nodeValue, int arrayIndex, DebugContext context) throws ViewerException
    {
        Value ret = null;
        if(GenericLinkedView.isEmptyExpression(structure.valueExpression[arrayIndex]))
        {
            ret = context.createPrimitiveValue(strings[9], "");
        }
        else
        {
            NameToValue[ ] argTable =
            {
                new NameToValue(strings[14], mainValue), new NameToValue(strings[4], nodeValue)
            };
            try
            {
                ret = context.evaluate(structure.valueExpression[arrayIndex], null, argTable, null, null, true).getValue();
            }
            catch(ViewerException e)
            {
                final String msg = ExceptionMessages.messageOf(e);                  
                setError(strings[10] + msg);
                ret = context.createPrimitiveValue(strings[6], "");
            }
        }
        return ret;
    }

    // Returns the text for the node value.
    @Override
    public String getNodeValueText(Value mainValue, Value nodeValue, Value value, int arrayIndex, DebugContext context) throws ViewerException
    {
        String ret = null;
        if((structure.textExpression.length <= arrayIndex) || GenericLinkedView.isEmptyExpression(structure.textExpression[arrayIndex]))
        {
            // No text expression: use the default text.
            ret = super.getNodeValueText(mainValue, nodeValue, value, arrayIndex, context); 
        }
        else
        {
            NameToValue[ ] argTable =
            {
                new NameToValue(strings[3], mainValue),
                new NameToValue(strings[5], nodeValue),
                new NameToValue(strings[0], value)
            };
            try
            {
                Value result = context.evaluate(structure.textExpression[arrayIndex], null, argTable, null, null, true).getValue();
                ret = result.toString(context);
            }
            catch(ViewerException e)
            {
                final String msg = ExceptionMessages.messageOf(e);
                setError(strings[7] + msg);
                ret = super.getNodeValueText(mainValue, nodeValue, value, arrayIndex, context);
            }
        }
        return ret;
    }
    
    
    
    
    @Override
    public void getInfo(ViewerInfo out)
    {
    }
    
    
    
    
    // Gets the element.
    @Override
    public Value getElement(Value mainValue, int index, DebugContext context) throws ViewerException
    {
        Value ret = null;
        NameToValue[ ] argTable =
        {
            new NameToValue(strings[3], mainValue),
            new NameToValue(strings[1], context.createPrimitiveValue(strings[15], String.valueOf(index)))
        };
        try
        {
            ret = context.evaluate(structure.elementExpression, null, argTable, null, null, true).getValue();
        }
        catch(ViewerException e)
        {
            final String msg = ExceptionMessages.messageOf(e);
            setError(strings[13] + msg);
            ret = context.createNullValue();
        }
        return ret;
    }
    
    // Gets the array field, if supported.
    @Override
    public String getNodeArrayField()
    {
        return structure.nodeArrayField;
    }

    @Override
    public String getNodeType() throws ViewerException
    {
        return nodeType;
    }
    
    private static final String[] strings;

    // Decodes the string table from the packed, length-prefixed parts.
    static
    {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0007';
        int pos = -1;
        decoding:
        while(true)
        {
            int key = 106;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while(true)
            {
                String text = decode(key, unmask(part));
                switch(stage)
                {
                    case 0:
                        decoded[count++] = text;
                        if((pos += partLength) < length)
                        {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        break decoding;
                    default:
                        decoded[count++] = text;
                        if((pos += partLength) < length)
                        {
                            partLength = packed.charAt(pos);
                            continue decoding;
                        }
                        packed = "";
                        length = "".length();
                        partLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 87;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 88;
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
