package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DescriptorParser {
    private static final Pattern methodPattern;
    
    private static Map<String, String> keywordNames;
    /** Maps single-letter JNI descriptor chars to Java type names. */
    private static Map<String, String> descriptorChars;
    private static final String[] strings;
static {
    String[] s = new String[39];
    int idx = 0;
    String input = "";
    int inputLen = input.length();
    char type = '\u0004';
    int i = -1;
    outer: while (true) {
        int key1 = 3;
        String cur = input.substring(++i, i + type);
        int state = -1;
        for (;;) {
            switch (state) {
                case 0:
                    s[idx++] = decodeString(key1, unmaskChars(cur));
                    if ((i += type) < inputLen) {
                        type = input.charAt(i);
                        break;
                    }
                    break outer;
                default:
                    s[idx++] = decodeString(key1, unmaskChars(cur));
                    if ((i += type) < inputLen) {
                        type = input.charAt(i);
                        continue outer;
                    }
                    input = "";
                    inputLen = input.length();
                    type = ',';
                    i = -1;
                    break;
            }
            key1 = 42;
            cur = input.substring(++i, i + type);
            state = 0;
        }
    }
    strings = s;
    methodPattern = Pattern.compile(strings[28]);
}
    
    public static String methodSignature(String signature, String name, Collection<? super String> foundTypes) {
        String trimmed = signature.trim();
        int currPos = 0;
        int maxPos = trimmed.length();
        if (currPos < maxPos && trimmed.charAt(currPos) == '(') {
            ++currPos;
            StringBuilder descriptorBuilder = new StringBuilder();
            descriptorBuilder.append('(');
            int paramCount = 0;
            int[] posHolder = new int[1];
            while (currPos < maxPos && trimmed.charAt(currPos) != ')') {
                if (paramCount > 0) {
                    descriptorBuilder.append(',');
                }
                String currType = readTypeAt(trimmed, currPos, posHolder);
                if (foundTypes != null) {
                    foundTypes.add(currType);
                }
                descriptorBuilder.append(currType);
                currPos = posHolder[0];
                ++paramCount;
            }
            ++currPos;
            descriptorBuilder.append(')');
            String currType = readTypeAt(trimmed, currPos, null);
            if (foundTypes != null) {
                foundTypes.add(currType);
            }
            return currType + ' ' + name + descriptorBuilder;
        }
        String currType = readTypeAt(trimmed, currPos, null);
        if (foundTypes != null) {
            foundTypes.add(currType);
        }
        return currType + ' ' + name;
    }
    
    public static String descriptorCharToName(char c) {
        if (descriptorChars == null) {
            Map<String, String> map = new HashMap<>(8);
            map.put("", strings[0]);
            map.put("", strings[11]);
            map.put("", strings[35]);
            map.put("", strings[30]);
            map.put("", strings[17]);
            map.put("", strings[9]);
            map.put("", strings[13]);
            map.put("", strings[20]);
            map.put("", strings[33]);
            descriptorChars = map;
        }
        return descriptorChars.get(String.valueOf(c));
    }
    
    public static String keywordToDescriptor(String keyword) {
        if (keywordNames == null) {
            Map<String, String> map = new HashMap<>(8);
            map.put(strings[38], "");
            map.put(strings[1], "");
            map.put(strings[5], "");
            map.put(strings[10], "");
            map.put(strings[34], "");
            map.put(strings[24], "");
            map.put(strings[3], "");
            map.put(strings[19], "");
            map.put(strings[36], "");
            keywordNames = map;
        }
        return keywordNames.get(keyword);
    }
    
    public static String invalidIdentifierMessage(String identifier) {
        if (identifier.isEmpty()) {
            return strings[29];
        }
        if (!Character.isJavaIdentifierStart(identifier.charAt(0))) {
            return "" + identifier.charAt(0) + strings[37];
        } else {
            for (int i = 1; i < identifier.length(); ++i) {
                if (!Character.isJavaIdentifierPart(identifier.charAt(i))) {
                    return "" + identifier.charAt(i) + strings[16];
                }
            }
        }
        return null;
    }
    
    public static String invalidClassNameMessage(String fullName, boolean trimIntBrackets) {
        String fName = fullName;
        int iBracket = fName.indexOf('[');
        if (trimIntBrackets && iBracket >= 0) {
            int iLen = fName.length();
            while (iLen > 2 && fName.charAt(iLen - 1) == ']' && fName.charAt(iLen - 2) == '[') {
                iLen -= 2;
            }
            fName = fName.substring(0, iLen);
        }
        String[] parts = fName.split(strings[6]);
        for (String part : parts) {
            String invMsg = invalidIdentifierMessage(part);
            if (invMsg != null) {
                return invMsg;
            }
        }
        return null;
    }
    
    public static String[] parseMethodSignature(String fullSignature) throws CheckedFailure {
        String noSpaces = fullSignature.replaceAll(strings[25], "");
        String[] result = new String[2];
        Matcher match = methodPattern.matcher(noSpaces);
        if (!match.find(0)) {
            throw new CheckedFailure(strings[7] + fullSignature + strings[26]);
        }
        String typePart = noSpaces.substring(0, match.start());
        String typeError = invalidClassNameMessage(typePart, true);
        if (typeError != null) {
            throw new CheckedFailure("" + typePart + strings[32] + typeError);
        }
        int funcNameStart = match.end();
        int openBracket = noSpaces.indexOf('(', funcNameStart);
        if (openBracket < funcNameStart + 1) {
            throw new CheckedFailure(strings[14] + noSpaces.substring(funcNameStart) + strings[21]);
        }
        String methodName = noSpaces.substring(funcNameStart, openBracket).trim();
        result[1] = methodName;
        if (!methodName.equals(strings[22]) && !methodName.equals(strings[4])) {
            typeError = invalidClassNameMessage(methodName, false);
        } else {
            typeError = null;
        }
        if (typeError != null) {
            throw new CheckedFailure("" + methodName + strings[8] + typeError);
        }
        int closeBracket = noSpaces.indexOf(')', openBracket + 1);
        if (closeBracket < 0) {
            throw new CheckedFailure(strings[31] + noSpaces.substring(openBracket) + strings[21]);
        }
        String paramListStr = noSpaces.substring(openBracket + 1, closeBracket);
        String[] paramTypeNames = paramListStr.split("", 0);
        StringBuilder paramDescBuilder = new StringBuilder();
        paramDescBuilder.append('(');
        for (String ptName : paramTypeNames) {
            ptName = ptName.trim();
            if (ptName.isEmpty()) {
                continue;
            }
            paramDescBuilder.append(toTypeDescriptor(ptName));
        }
        paramDescBuilder.append(')');
        paramDescBuilder.append(toTypeDescriptor(typePart));
        result[0] = paramDescBuilder.toString();
        return result;
    }
    
    public static String readTypeAt(String descriptor, int pos, int[] outPos) {
        StringBuilder nameBuilder = new StringBuilder();
        int dim = 0;
        int currPos = pos;
        int maxPos = descriptor.length();
        while (currPos < maxPos && descriptor.charAt(currPos) == '[') {
            ++currPos;
            ++dim;
        }
        if (currPos < maxPos && descriptor.charAt(currPos) == 'L') {
            int iNext = descriptor.indexOf(';', ++currPos);
            if (iNext >= 0) {
                String className = descriptor.substring(currPos, iNext).replace('/', '.');
                nameBuilder.append(className);
                currPos = iNext + 1;
            }
        } else {
            char charAtPos = descriptor.charAt(currPos++);
            String typeName = descriptorCharToName(charAtPos);
            if (typeName != null) {
                nameBuilder.append(typeName);
            }
        }
        nameBuilder.append(strings[23].repeat(dim));
        if (outPos != null) {
            outPos[0] = currPos;
        }
        return nameBuilder.toString();
    }
    
    public static String toTypeDescriptor(String typeFullName) throws CheckedFailure {
        String fullType = typeFullName.
                              replaceAll(strings[18], "").
                              replaceAll(strings[27], "").
                              replaceAll(strings[15], "");
        int iEnd = fullType.length();
        int dim = 0;
        while (fullType.charAt(iEnd - 1) == ']') {
            if (fullType.charAt(--iEnd - 1) == '[') {
                ++dim;
                --iEnd;
            } else {
                throw new CheckedFailure(strings[2] + typeFullName + strings[21]);
            }
        }
        String type = fullType.substring(0, iEnd);
        String descriptor = keywordToDescriptor(type);
        if (descriptor == null) {
            String typeError = invalidClassNameMessage(type, false);
            if (typeError != null) {
                throw new CheckedFailure("" + type + strings[12] + typeError);
            }
            descriptor = "" + type.replace('.', '/') + "";
        }
        if (dim == 0) {
            return descriptor;
        }
        return "".repeat(dim) + descriptor;
    }
    
    private static char[] unmaskChars(String input) {
        char[] cs = input.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ (char) 108);
        }
        return cs;
    }
    
    private static String decodeString(int decode_key, char[] cs) {
        char c;
        for (int i = 0, n = cs.length; i < n; i = i + 1) {
            c = cs[i];
            switch (i % 7) {
            case 0:
                c = (char) (c ^ ((char) 43 ^ decode_key));
                break;
            case 1:
                c = (char) (c ^ ((char) 101 ^ decode_key));
                break;
            case 2:
                c = (char) (c ^ ((char) 53 ^ decode_key));
                break;
            case 3:
                c = (char) (c ^ ((char) 112 ^ decode_key));
                break;
            case 4:
                c = (char) (c ^ ((char) 1 ^ decode_key));
                break;
            case 5:
                c = (char) (c ^ ((char) 75 ^ decode_key));
                break;
            default:
                c = (char) (c ^ ((char) 108 ^ decode_key));
                break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
