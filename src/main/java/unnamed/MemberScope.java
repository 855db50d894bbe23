package unnamed;

import com.sun.jdi.TypeComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ScopeTest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a "member scope", which is a reference to a member within a class.
 * 
 */
public class MemberScope implements Scope {
    private final String methodName;
    private final String signature;
    private final String declaringType;
    private final int index;
    private final boolean utility;

    private final static String [] strings;

    private final static List<String> textLabels;

    // Decodes the string table: two segments of length-prefixed entries, each with its own key.
    static {
        String [] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 'K';
        int pos = -1;
        int key = 103;
        boolean secondSegment = false;
        while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondSegment) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 106;
            secondSegment = true;
        }
        strings = decoded;
        textLabels = List.of(
            strings[7],
            strings[31],
            strings[15]);
    }

    /**
     * Construct a new MemberScope from an XML element
     * 
     * @param element the XML element representing the MemberScope
     * 
     * @throws XmlParseException if an error occurs parsing the XML
     */
    public MemberScope(Element element) throws XmlParseException {
        methodName = XmlUtils.getStringOrNull(element, strings[26]);
        signature = XmlUtils.getStringOrNull(element, strings[18]);
        declaringType = XmlUtils.getStringOrNull(element, strings[28]);
        index = XmlUtils.getIntegerOrZero(element, strings[15]);
        utility = false;
    }
    
    /**
     * Construct a new MemberScope from a ComponentHolder, which
     * is an aggregate of a TypeComponent and an index.
     * 
     * @param componentHolder the component holder representing the MemberScope
     */
    public MemberScope(ComponentHolder componentHolder) {
        this(componentHolder.getComponent(), componentHolder.getIndex());
    }

    /**
     * Constructs a new MemberScope from a TypeComponent and an index.
     * 
     * @param component the component representing the MemberScope (method or field), or null for all methods and fields in the class
     * @param index the index of the line within the method, starting at 0, or -1 if it's any line
     */
    public MemberScope(TypeComponent component, int index) {
        if (component != null) {
            signature = ArrayLengthHelper.signatureOf(component);
            methodName = ArrayLengthHelper.nameOf(component);
            declaringType = ArrayLengthHelper.declaringTypeOf(component);
            utility = declaringType.equals(strings[9]);
        }
        else {
            signature = null;
            methodName = null;
            declaringType = null;
            utility = false;
        }
        this.index = index;
    }
    
    /**
     * Constructs a new MemberScope from a declaring type name,
     * a method name, a method signature, and an index.
     * 
     * @param declaringType the declaring type, look at the comment for {@link Scope}
     * @param methodName the method name or field name, look at the comment for {@link Scope}
     * @param methodSignature the method signature, look at the comment for {@link Scope}
     * @param index the index of the line within the method, starting at 0, or -1 if it's any line
     */
    public MemberScope(String declaringType, String methodName, String methodSignature, int index) {
        this.methodName = methodName;
        this.signature = methodSignature;
        this.declaringType = declaringType;
        utility = strings[24].equals(this.declaringType);
        this.index = index;
    }
    
    /**
     * Gets the labels for the text description
     * 
     * @return the list of labels
     */
    public static List<String> getLabels() {
        return textLabels;
    }
    
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MemberScope)) {
            return false;
        }
        MemberScope otherScope = (MemberScope)other;
        return index == otherScope.index &&
            HashUtil.areEqual(methodName, otherScope.methodName,
                                signature, otherScope.signature,
                                declaringType, otherScope.declaringType);
    }

    @Override
    public String getID() {
        return index + "" + methodName + "" + signature + "" + declaringType;
    }

    @Override
    public List<String> getTextDescription() {
        String displayDeclaringType = declaringType == null ? strings[22] : declaringType;

        String displayMethodName = methodName == null ? strings[32] : methodName;
        String displayIndex =
            index >= 0 ? String.valueOf(index + 1) :
                strings[27];

        List<String> description = new ArrayList<>();
        description.add(displayDeclaringType);
        description.add(signature == null ? displayMethodName + strings[2] :
                                       DescriptorParser.methodSignature(signature, displayMethodName, null));
        description.add(displayIndex);
        return description;
    }

    @Override
    public List<String> getTextDescriptionLabels() {
        return textLabels;
    }

    @Override
    public void getTypesAndMethods(Set<? super String> types,
                                   Set<? super MethodData> methods) {
        String displayDeclaringType = declaringType == null ? strings[22] : declaringType;

        String displayMethodName = methodName == null ? strings[32] : methodName;
        if (declaringType != null) {
            types.add(displayDeclaringType);
        }
        if (signature != null) {
            String methodSignature = DescriptorParser.methodSignature(signature, methodName, types);
            methods.add(new MethodData(displayDeclaringType, displayMethodName, methodSignature));
        }
    }

    @Override
    public int hashCode() {
        return HashUtil.combineHash(index, signature, declaringType, methodName);
    }

    @Override
    public boolean includes(Scope other, ScopeTest test) {
        if (other.isUtility()) {
            return false;
        }

        if (test == ScopeTest.NONE) {
            return true;
        }

        MemberScope otherMember = (MemberScope)other;

        if (test != ScopeTest.METHOD) {
            if (index != -1) {
                if (index != otherMember.index) {
                    return false;
                }
            }
        }

        return (methodName == null ||
                    methodName.equals(otherMember.methodName)) &&
                (signature == null ||
                    signature.equals(otherMember.signature)) &&
                (declaringType == null || declaringType.equals(otherMember.declaringType));
    }

    @Override
    public String toString() {
        return strings[29] +
            declaringType + strings[12] +
            methodName + strings[19] +
            signature + strings[17] + index;
    }

    @Override
    public void toXML(Document document, Element parent) {
        XmlUtils.addStringElementIfNotNull(document, parent, strings[21], methodName);
        XmlUtils.addStringElementIfNotNull(document, parent, strings[16], signature);
        XmlUtils.addStringElementIfNotNull(document, parent, strings[3], declaringType);
        XmlUtils.addIntElement(document, parent, strings[6], index);
    }

    @Override
    public Scope update(Map<String, String> updatedClasses,
        Map<MethodData, String> updatedSignatures) throws UpdateException {
        
        String newDeclaringType = updatedClasses.get(declaringType);
        if (newDeclaringType == null) {
            newDeclaringType = declaringType;
        }
        else {
            String newBaseDeclaringType =
                DescriptorParser.invalidClassNameMessage(newDeclaringType, false);
            if (newBaseDeclaringType != null) {
                String newNonArrayDeclaringType =
                    DescriptorParser.invalidClassNameMessage(newDeclaringType, true);
                if (newNonArrayDeclaringType == null) {
                    throw new UpdateException(strings[10] +
                        declaringType + strings[23] +
                        newDeclaringType + strings[5]);
                }
                else {
                    throw new UpdateException(strings[20] +
                        declaringType + strings[11] +
                        newDeclaringType + strings[30] +
                        newBaseDeclaringType);
                }
            }
            else if (DescriptorParser.keywordToDescriptor(newDeclaringType) != null) {
                throw new UpdateException(strings[20] + declaringType + strings[11] +
                    newDeclaringType + strings[0]);
            }
        }
        
        String displayDeclaringType = declaringType == null ? strings[8] : declaringType;
        
        String displayMethodName = methodName == null ? strings[13] : methodName;
        
        MethodData oldMethod = null;
        if (signature != null) {
            String methodSignature =
                DescriptorParser.methodSignature(signature, methodName, null);
            oldMethod = new MethodData(
                displayDeclaringType, methodName, methodSignature);
        }
        
        if (oldMethod == null) {
            return Objects.equals(declaringType, newDeclaringType) ? null
                : new MemberScope(newDeclaringType, methodName, signature, index);
        }
        
        String displaySignature = updatedSignatures.get(oldMethod);
        String newSignature;
        String newMethodName;
        if (displaySignature == null) {
            newSignature = signature;
            newMethodName = displayMethodName;
        }
        else {
            String [] separated;
            try {
                separated = DescriptorParser.parseMethodSignature(displaySignature);
            } catch (CheckedFailure e) {
                throw new UpdateException(
                    strings[14] +
                    oldMethod.getDescription() + strings[1] +
                    oldMethod.getDeclaringType() + strings[4]  +
                    displaySignature + strings[25] + ExceptionMessages.messageOf(e));
            }
            newSignature = separated[0];
            newMethodName = separated[1];
        }

        if (Objects.equals(declaringType, newDeclaringType) &&
                signature.equals(newSignature) &&
                displayMethodName.equals(newMethodName)) {
            return null;
        }
        return new MemberScope(newDeclaringType, newMethodName, newSignature, index);
    }

    @Override
    public boolean isUtility() {
        return utility;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
