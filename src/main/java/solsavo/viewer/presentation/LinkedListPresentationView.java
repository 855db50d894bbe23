/*
 * Presents a debugged value as a linked list by evaluating the expressions held in listStructure
 * through the debugger. Each traversal method binds the container and/or current node as named
 * locals, then evaluates the matching expression. A failed evaluation records an error with
 * setError and returns a null or empty debugger value, so the walk and the display can go on. The
 * constructor turns the structure's link options into superclass flags. Per-class settings live in
 * a static map that all instances share, keyed by className.
 */
package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

import unnamed.ExceptionMessages;

/**
 * Presentation of a Linked List View.
 */

class LinkedListPresentationView extends SimpleLinkedListView
{
    // This class implements SimpleLinkedListView's methods using the
    // xml-specified expressions.
    
    // ------------------
    // Instance fields
    // ------------------
    
    public GenericLinkedView.ListStructureType listStructure;

    // ------------------
    // Private fields
    // ------------------

    private final String className;
    /**
     * Returned unchanged by getNodeType; it is never evaluated or checked here.
     */
    private final String nodeType;
    private final List<String> displayFields;
    
    // Maps className to PresentationView.Settings of per-class settings
    private static final Map<String,PresentationView.Settings> settingsCache =
            new HashMap<String,PresentationView.Settings>();

    // Strings unpacked from the encoded segments below
    private static final String[] strings;

    static
    {
        // Holds one slot per unpacked entry; count must never reach the array length, or the store
        // throws.
        String[] decoded = new String[13];
        int count = 0;
        // Two packed segments; each entry is preceded by its length
        String packed = "";
        // Within a segment, the char just after each entry gives the next entry's length, so pos
        // jumps from one length char to the next.
        int packedLength = packed.length();
        // The first entry's length is not stored in the segment, so it is seeded here; the second
        // segment gets its own seed below.
        char entryLength = 'V';
        int pos = -1;
        int key = 7;
        boolean secondSegment = false;
        while (true) {
            // Steps past the length char. For the very first entry this turns -1 into 0, because
            // nothing precedes it.
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + entryLength)));
            pos += entryLength;
            // Any chars left mean another length char followed by another entry.
            if (pos < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (secondSegment) {
                break;
            }
            // Switches once to the second segment with a new starting length and key; the flag
            // makes the next end of input stop the loop.
            secondSegment = true;
            packed = "";
            packedLength = packed.length();
            entryLength = 'Z';
            pos = -1;
            key = 11;
        }
        strings = decoded;
    }


    /**
     * The superclass gets the list options as ORed flags. For example, a non-empty
     * backwardLinkExpression with only lastNodeLinksToFirst set gives DOUBLY | LAST_TO_FIRST. It
     * also gets the labels and the number of value expressions.
     */
    LinkedListPresentationView(ViewerCreateData data,
                               GenericLinkedView.ListStructureType listStructure,
                               String className, String nodeType,
                               List<String> displayFields)
    {
        //------------------------------------------------------------------------
        super(data,
            ((listStructure.backwardLinkExpression != null && !listStructure.backwardLinkExpression.isEmpty()) ? DOUBLY : 0) |
            (listStructure.firstNodeLinksToLast ? FIRST_TO_LAST : 0) |
            (listStructure.lastNodeLinksToFirst ? LAST_TO_FIRST : 0),
            listStructure.labels, listStructure.valueExpression.length);
        //------------------------------------------------------------------------

        this.listStructure = listStructure;
        this.className  = className;
        this.nodeType = nodeType;
        this.displayFields = displayFields;
    }


    @Override
    public Value getFirst(Value node, DebugContext debug)
            throws ViewerException
    {
        // Without a wrapper expression, the value passed in is the first node. Otherwise the
        // expression maps the container value to its first node.
        if (GenericLinkedView.isEmptyExpression(listStructure.wrapperExpression)) {
            return node;  // Use the first node itself
        }
        
        // Use the wrapper expression
        
        NameToValue[] locals = {
            new NameToValue(strings[10], node)
        };
        
        try {

            return debug.evaluate(listStructure.wrapperExpression, null, locals,
                                  null, null, true).getValue();

        } catch (ViewerException ex) {
            String msg = ExceptionMessages.messageOf(ex);
            setError(strings[7] + msg);
            return debug.createNullValue();
        }
    }


    @Override
    public String getFirstNodeField()
    {
        // Names the field that the wrapper expression reads, as the structure reports it.
        return listStructure.getWrapperField();
    }


    @Override
    public String getLastLabel()
    {
        // An empty tailField means the list has no tail field to label, and null is returned.
        return listStructure.tailField.isEmpty() ? null : listStructure.tailField;
    }


    @Override
    public Value getLast(Value container, DebugContext debug)
            throws ViewerException
    {
        try {
            // The tail is read directly as a field, not through an expression. If the container's
            // type has no field by that name, a debugger null value is returned instead of an
            // error.
            Field field = container.getType(debug).getField(listStructure.tailField);
            if (field == null) return debug.createNullValue();
            return container.getFieldValue(debug, field);

        } catch (ViewerException ex) {
            String msg = ExceptionMessages.messageOf(ex);
            setError(strings[3] + msg);
            return debug.createNullValue();
        }
    }


    /**
     * Gives the node after the given one by evaluating forwardLinkExpression. There is no
     * empty-expression check, so the structure must always supply that expression.
     */
    @Override
    public Value getNext(Value container, Value node, DebugContext debug)
            throws ViewerException
    {
        NameToValue[] locals = {
            new NameToValue(strings[10], container),
            new NameToValue(strings[5], node)
        };
        
        try {
        
            return debug.evaluate(listStructure.forwardLinkExpression, null, locals,
                                  null, null, true).getValue();
            
        } catch (ViewerException ex) {
            String msg = ExceptionMessages.messageOf(ex);
            setError(strings[11] + msg);
            return debug.createNullValue();
        }
    }


    @Override
    public Value getPrevious(Value container, Value node, DebugContext debug)
            throws ViewerException
    {
        // Returns Java null rather than a debugger null value. This is how the caller can tell
        // that there is no backward link, as opposed to a link that failed or ended.
        if (GenericLinkedView.isEmptyExpression(listStructure.backwardLinkExpression)) {
            // No backward link expression
            return null;
        }
        
        NameToValue[] locals = {
            new NameToValue(strings[6], container),
            new NameToValue(strings[2], node)
        };
        
        try {
        
            return debug.evaluate(listStructure.backwardLinkExpression, null, locals,
                                  null, null, true).getValue();
            
        } catch (ViewerException ex) {
            String msg = ExceptionMessages.messageOf(ex);
            setError(strings[8] + msg);
            return debug.createNullValue();
        }
    }


    @Override
    public String getNodeType() throws ViewerException
    {
        return nodeType;
    }


    /**
     * Column index selects which value expression to use. It must be below valueExpression.length,
     * the count given to the superclass.
     */
    @Override
    public Value getNodeValue(Value container, Value node, int index, DebugContext debug)
            throws ViewerException
    {
        // An empty expression yields an empty primitive value, so the column shows blank instead
        // of an error.
        if (GenericLinkedView.isEmptyExpression(listStructure.valueExpression[index])) {
             return debug.createPrimitiveValue(strings[12], "");  // Empty value
        }
        
        NameToValue[] locals = {
            new NameToValue(strings[10], container),
            new NameToValue(strings[5], node)
        };
        
        try {
        
            return debug.evaluate(listStructure.valueExpression[index], null, locals,
                                  null, null, true).getValue();
            
        } catch (ViewerException ex) {
            String msg = ExceptionMessages.messageOf(ex);
            setError(strings[0] + msg);
            // On failure the column still gets an empty primitive value, so the row stays
            // displayable while the error is recorded.
            return debug.createPrimitiveValue(strings[1], "");
        }
    }


    @Override
    public String getNodeValueText(Value container, Value node, Value value,
            int index, DebugContext debug)
            throws ViewerException
    {
        // textExpression may be shorter than valueExpression, so the length is checked before
        // indexing. Columns without a text expression fall back to the superclass text.
        if (listStructure.textExpression.length > index
                && !GenericLinkedView.isEmptyExpression(listStructure.textExpression[index])) {

            // Besides container and node, the already computed column value is bound, so the text
            // expression can format it.
            NameToValue[] locals = {
                new NameToValue(strings[10], container),
                new NameToValue(strings[5], node),
                new NameToValue(strings[9], value)
            };

            try {

                Value textValue =
                        debug.evaluate(listStructure.textExpression[index], null,
                                       locals, null, null, true).getValue();
                return textValue.toString(debug);

            } catch (ViewerException ex) {
                String msg = ExceptionMessages.messageOf(ex);
                setError(strings[4] + msg);
                return super.getNodeValueText(container, node, value, index, debug);
            }

        } else {
            return super.getNodeValueText(container, node, value, index, debug);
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
        // The first instance for a className creates the settings with createGlobalSettings and
        // stores them. Later instances with the same className get that same object, so changes
        // made through one are seen by all.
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
            // Entries of a single char get an extra XOR with a fixed value before decode.
            chars[0] ^= 0x44;
        }
        return chars;
    }


    private static String decode(int key, char[] chars)
    {
        // Each char is XORed with key ^ mask, and the mask cycles every seven positions. For
        // example, position 8 gives 8 % 7 = 1, so mask 45 is used. The chars are changed in place,
        // and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
