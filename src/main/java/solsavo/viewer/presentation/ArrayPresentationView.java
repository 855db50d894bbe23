package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.IndexItem;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

import unnamed.ExceptionMessages;

/**
 * Presentation of an Array View.
 */

class ArrayPresentationView extends SimplePresentationArrayView
{
    // This class implements the simple ArrayPresentationView's methods using
    // the xml-specified expressions.
    
    // ------------------
    // Instance fields
    // ------------------
    
    public GenericLinkedView.ArrayStructureType arrayStructure;

    // ------------------
    // Private fields
    // ------------------

    private final String className;
    private final List<String> displayFields;
    
    // Maps className to PresentationView.Settings of per-class settings
    private static final Map<String,PresentationView.Settings> settingsCache =
            new HashMap<String,PresentationView.Settings>();

    // Strings unpacked from the encoded segments below
    private static final String[] strings;

    static
    {
        String[] decoded = new String[11];
        int count = 0;
        // Two packed segments; each entry is preceded by its length
        String packed = "";
        int packedLength = packed.length();
        char entryLength = '\u0003';
        int pos = -1;
        int key = 54;
        boolean secondSegment = false;
        while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + entryLength)));
            pos += entryLength;
            if (pos < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (secondSegment) {
                break;
            }
            secondSegment = true;
            packed = "";
            packedLength = packed.length();
            entryLength = ']';
            pos = -1;
            key = 12;
        }
        strings = decoded;
    }


    ArrayPresentationView(ViewerCreateData data, GenericLinkedView.ArrayStructureType arrayStructure,
            String className, List<String> displayFields)
    {
        //------------------------------------------------------------------------
        super(data, false);
        //------------------------------------------------------------------------

        this.arrayStructure = arrayStructure;
        this.className  = className;
        this.displayFields = displayFields;
    }


    @Override
    public boolean elementUsed(Value container, Value containerType,
            int index, DebugContext debug)
            throws ViewerException
    {
        if (GenericLinkedView.isEmptyExpression(arrayStructure.elementUsedExpression)) {
            return true; // Tell the peer that the element is used
        }
        
        NameToValue[] locals = {
            new NameToValue(strings[8], container),
            new NameToValue(strings[1],
                            debug.createPrimitiveValue(strings[5], "" + index))
        };
        
        try {
        
            Value value =
                    debug.evaluate(arrayStructure.elementUsedExpression, null, locals,
                                   null, null, true).getValue();
            return value.toBoolean(debug);
            
        } catch (ViewerException ex) {
            String msg = ExceptionMessages.messageOf(ex);
            setError(strings[6] + msg);
            return true;  // Treat the element as used after an error
        }
    }


    @Override
    public String getElementText(Value container, Value containerType,
                                        int index, DebugContext debug)
            throws ViewerException
    {
        if (GenericLinkedView.isEmptyExpression(arrayStructure.elementTextExpression)) {
            return super.getElementText(container, containerType, index, debug);

        } else {

            NameToValue[] locals = {
                new NameToValue(strings[10], container),
                new NameToValue(strings[2],
                                debug.createPrimitiveValue(strings[0], "" + index)),
                new NameToValue(strings[7], containerType)
            };

            try {

                Value value =
                        debug.evaluate(arrayStructure.elementTextExpression, null, locals,
                                       null, null, true).getValue();
                return value.toString(debug);
            } catch (ViewerException ex) {
                String msg = ExceptionMessages.messageOf(ex);
                setError(strings[9] + msg);
                return super.getElementText(container, containerType, index, debug);
            }
        }
    }


    @Override
    public List<IndexItem> getIndexes(Value container, String indexesString,
            List<? extends IndexItem> oldIndexItems, ViewerUpdateData updateData,
            DebugContext debug)
            throws ViewerException
    {
        // Custom indexExpressions have precedence over a saved indexString argument
        if (!arrayStructure.indexExpressions.isEmpty()) {
            if (!arrayStructure.indexExpressions.equals(indexesString)) {
                indexesString = arrayStructure.indexExpressions;
                updateData.changeIndexes(indexesString);
            }
            arrayStructure.indexExpressions = "";  // Use it only once
        }

        if (indexesString == null) {
            return null;
        }

        List<IndexItem> items =
                IndexItem.evalIndexExpressions(indexesString, oldIndexItems, debug);
        if (items.isEmpty()) return null;
        return items;
    }

    
    @Override
    public int getSize(Value container, DebugContext debug)
            throws ViewerException
    {
        NameToValue[] locals = {
            new NameToValue(strings[10], container)
        };
        
        try {
        
            Value value =
                    debug.evaluate(arrayStructure.sizeExpression, null, locals,
                                   null, null, true).getValue();
            return value.toInt(debug);
            
        } catch (ViewerException ex) {
            String msg = ExceptionMessages.messageOf(ex);
            // Set an error to notify the user
            setError(strings[4] + msg);
            return 0;
        }
    }


    @Override
    public Value getValue(Value container, int index, DebugContext debug)
            throws ViewerException
    {
        NameToValue[] locals = {
            new NameToValue(strings[10], container),
            new NameToValue(strings[2], 
                            debug.createPrimitiveValue(strings[0], "" + index))
        };
        
        try {
        
            return debug.evaluate(arrayStructure.elementExpression, null, locals,
                                  null, null, true).getValue();
            
        } catch (ViewerException ex) {
            String msg = ExceptionMessages.messageOf(ex);
            setError(strings[3] + msg);
            return debug.createNullValue();
        }
    }
    
    
    //----------------------------------------------------------------
    // Methods for PresentationView
    //----------------------------------------------------------------

    @Override
    public List<String> getDisplayFields()
    {
        return displayFields;
    }


    @Override
    public PresentationView.Settings getPerClassSettings()
    {
        PresentationView.Settings settings = settingsCache.get(className);
        if (settings == null) {
            settings = createGlobalSettings();
            settingsCache.put(className, settings);
        }
        return  settings;
    }

    @Override
    public void getInfo(ViewerInfo info)
    {
        // Nothing to add
    }


    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }


    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
