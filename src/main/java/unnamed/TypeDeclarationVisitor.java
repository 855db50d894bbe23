package unnamed;

import java.util.EnumSet;
import java.util.List;

public class TypeDeclarationVisitor implements ClassEventListener {

    private final ClassRegistry registry;

    private final char[] data;

    public TypeDeclarationVisitor(char[] data) {
        this.registry = new ClassRegistry();
        this.data = data;
    }

    public ClassRegistry getRegistry() {
        return this.registry;
    }

    @Override
    public void onIntegerLists(List<Integer> first, List<Integer> second) {
        // no-op
    }

    @Override
    public void onEntries(int idx, List<ParameterEntry> entries, int flag, boolean condA, boolean condB) {
        // no-op
    }

    @Override
    public void onTripleC(int first, int second, int third) {
        // no-op
    }

    @Override
    public void onSixInts(int first, int second, int third, int fourth, int fifth, int sixth) {
        // no-op
    }

    @Override
    public void onIntPairD(int first, int second) {
        // no-op
    }

    @Override
    public void onIntPairC(int first, int second) {
        // no-op
    }

    @Override
    public void onAttributes(int first, int flag, int third, boolean condA, List<? extends Attribute> attributes) {
        // no-op
    }

    @Override
    public void recordInterface(boolean report, List<? extends Token> modEntries,
                                Token keyword, Token name, int index,
                                Token superType, Token body) {
        if (!report) {
            return;
        }

        EnumSet<ClassModifier> modifiers = EnumSet.noneOf(ClassModifier.class);
        for (Token modifierEntry : modEntries) {
            ClassModifier modifier = ClassModifier.fromEntry(modifierEntry, this.data);
            if (modifier == null) {
                continue;
            }
            modifiers.add(modifier);
        }
        String className = name.getText(this.data);

        ClassDeclaration decl = new ClassDeclaration(
                TypeKind.INTERFACE,
                className,
                keyword.getStart(),
                body.getStart(),
                modifiers,
                superType == null ? null : superType.getText(this.data)
        );
        this.registry.addInterface(decl);
    }

    @Override
    public void recordMethod(boolean report, int flag, List<? extends Token> modEntries,
                             ArrayTypeName returnType, Token name,
                             List<? extends ArrayTypeName> parameterTypes, int start, int nameStart, int parametersStart, int parametersEnd) {
        if (!report || returnType == null) return;

        if (!this.registry.isAnnotationMatched()) {
            for (Token modifierEntry : modEntries) {
                if (ClassModifier.fromEntry(modifierEntry, this.data) != null) continue;
                if (modifierEntry.type != 308) continue;
                String attrName = modifierEntry.getText(this.data);
                if (attrName.equals(strings[5]) || attrName.equals(strings[7])) {
                    this.registry.setAnnotationMatched(true);
                }
            }
        }

        if (this.registry.isStaticMethodMatched()) return;

        Token lowerBound = returnType.getLowerBound();
        if (lowerBound == null || lowerBound.type != 305) return;
        if (returnType.getDimensions() != 0) return;

        boolean hasPublic = false;
        boolean hasStatic = false;
        boolean hasVararg = false;

        for (Token modifierEntry : modEntries) {
            switch (modifierEntry.type) {
                case 292:
                    hasPublic = true;
                    break;
                case 290:
                    return;
                case 295:
                    hasStatic = true;
                    break;
                case 291:
                    hasVararg = true;
                    break;
                default:
                    break;
            }
        }

        String methodName = name.getText(this.data);
        if (methodName.equals(strings[0])) {
            if (hasStatic && hasPublic && parameterTypes.size() == 1) {
                ArrayTypeName paramType = parameterTypes.get(0);
                if (paramType.getDimensions() != 1) return;

                StringConstant baseType = paramType.getBaseType();
                if (baseType == null) return;

                String typeNameValue = baseType.getText(this.data);
                if (typeNameValue.equals(strings[8]) || typeNameValue.equals(strings[4])) {
                    this.registry.setStaticMethodMatched(true);
                    this.registry.setMatched(true);
                }
            }
            return;
        }

        if (this.registry.isMatched()) return;

        if (hasStatic || !parameterTypes.isEmpty()) {
            return;
        }

        if (methodName.equals(strings[1])) {
            if (hasPublic) {
                this.registry.setMatched(true);
            }
            return;
        }

        if (methodName.equals(strings[3])) {
            if (hasVararg || hasPublic) {
                this.registry.setMatched(true);
            }
        }
    }

    @Override
    public void onTypeRef(Token flagMask, int typeA, Token typeB, int flagA, Token classRef) {
        // no-op
    }

    @Override
    public void onIntPair(int keyIdx, int flags) {
        // no-op
    }

    @Override
    public void onIntPairB(int modifiers, int fileIndex) {
        // no-op
    }

    @Override
    public void onIntPairE(int startPc, int endPc) {
        // no-op
    }

    @Override
    public void onRefsB(int flags, int paramCount, Token hasMethodBody, int magicExists, Token throwsExists, int hasSpecialAttr) {
        // no-op
    }

    @Override
    public void onSixIntsC(int magic, int minor, int major, int fourth, int fifth, int sixth) {
        // no-op
    }

    @Override
    public void onIntPairK(int pc, int lineNumber) {
        // no-op
    }

    @Override
    public void onIntPairJ(int startPc, int length) {
        // no-op
    }

    @Override
    public void onFlaggedRef(Token flagMask, int typeA, Token classRef, boolean constantValExists) {
        // no-op
    }

    @Override
    public void onIntPairG(int superclassName, int fields) {
        // no-op
    }

    @Override
    public void onFlaggedInts(int tableIndex, int referenceA, int typeIndex, boolean constantValExists, boolean syntheticExists) {
        // no-op
    }

    @Override
    public void onIntPairI(int constantValue, int runtimeVisible) {
        // no-op
    }

    @Override
    public void recordPackage(int flags, StringConstant name, int index) {
        this.registry.addName(name.getText(this.data));
    }

    @Override
    public void onIntPairH(int length, int originalName) {
        // no-op
    }

    @Override
    public void onSixIntsB(int initializerIndex, int maxStack, int maxLocals, int fourth, int fifth, int sixth) {
        // no-op
    }

    @Override
    public void onTripleB(int stackSize, int nameRefB, int name) {
        // no-op
    }

    @Override
    public void recordClass(boolean report, List<? extends Token> modEntries,
                            boolean nested, Token keyword, Token name,
                            int index, Token superType, int level,
                            Token body) {
        if (!report) return;

        EnumSet<ClassModifier> modifiers = EnumSet.noneOf(ClassModifier.class);
        for (Token modifierEntry : modEntries) {
            ClassModifier modifier = ClassModifier.fromEntry(modifierEntry, this.data);
            if (modifier == null) {
                if (modifierEntry.type == 308) {
                    String attrName = modifierEntry.getText(this.data);
                    if (attrName.equals(strings[2]) || attrName.equals(strings[6])) {
                        this.registry.setAnnotationMatched(true);
                    }
                }
                continue;
            }
            modifiers.add(modifier);
        }
        String className = name.getText(this.data);

        ClassDeclaration decl = new ClassDeclaration(
                TypeKind.CLASS,
                className,
                keyword.getStart(),
                body.getStart(),
                modifiers,
                superType == null ? null : superType.getText(this.data)
        );
        this.registry.addType(decl);
    }

    @Override
    public void recordEnum(boolean report, List<? extends Token> modEntries,
                           Token keyword, Token name, int index,
                           Token superType, Token body,
                           Token constantsRef) {
        if (!report) {
            return;
        }

        EnumSet<ClassModifier> modifiers = EnumSet.noneOf(ClassModifier.class);
        for (Token modifierEntry : modEntries) {
            ClassModifier modifier = ClassModifier.fromEntry(modifierEntry, this.data);
            if (modifier == null) {
                if (modifierEntry.type == 308) {
                    String attrName = modifierEntry.getText(this.data);
                    if (attrName.equals(strings[5]) || attrName.equals(strings[7])) {
                        this.registry.setAnnotationMatched(true);
                    }
                }
                continue;
            }
            modifiers.add(modifier);
        }
        String className = name.getText(this.data);

        ClassDeclaration decl = new ClassDeclaration(
                TypeKind.ENUM,
                className,
                keyword.getStart(),
                constantsRef.getStart(),
                modifiers,
                null
        );
        this.registry.addType(decl);
    }

    @Override
    public void onRefs(int accessFlags, int nameRef, Token descRef,
                       int typeRef, Token fieldsRef, int last) {
        // no-op
    }

    @Override
    public void onFourInts(int flags, int typeId, int maxLocals, int codeStart) {
        // no-op
    }

    @Override
    public void onNestedTypes(boolean condA, List<? extends Token> nestedTypeList,
                              Token constantsRef, Token nameRef,
                              int nestedFlags, Token superclassRef,
                              Token exceptionsRef) {
        // no-op
    }

    @Override
    public void onEightInts(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth) {
        // no-op
    }

    @Override
    public void onFiveInts(int constantIndex, int maxStack, int maxLocals, int codeLength, int exceptionIndex) {
        // no-op
    }

    @Override
    public void onIntTriple(int methodIdx, int fields, int exceptionTableIndex) {
        // no-op
    }

    @Override
    public void onFlagSixInts(boolean condA, int first, int second, int third, int fourth, int fifth, int sixth) {
        // no-op
    }

    @Override
    public void onFlagAndInts(boolean condA, int first, int second, int third, int fourth) {
        // no-op
    }

    @Override
    public void onRefsC(int first, Token typeRef, Token nameRef,
                        int index, Token descRef, int last) {
        // no-op
    }

    @Override
    public void onIntFlag(int thisIdx, int thisDescIdx, boolean condA) {
        // no-op
    }

    @Override
    public void onIntPairF(int constantName, int argumentNum) {
        // no-op
    }

    @Override
    public void onIntPairL(int offset, int length) {
        // no-op
    }

    private static final String[] strings = decodeStrings();

    private static String[] decodeStrings() {
        String[] result = new String[9];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0004';
        int pos = -1;
        outer:
        while (true) {
            int key = 12;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toXorChars(part));
                switch (stage) {
                    case 0:
                        result[count++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        return result;
                    default:
                        result[count++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = packed.charAt(pos);
                            continue outer;
                        }
                        // first group exhausted, switch to the second packed group
                        packed = "";
                        length = "".length();
                        partLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 39;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 0x2A);
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while (length > index) {
            length = buffer.length;
            int current = buffer[index];
            int decoded = current ^ (key ^ switch (index % 7) {
                case 0 -> 6;
                case 1 -> 57;
                case 2 -> 71;
                case 3 -> 77;
                case 4 -> 122;
                case 5 -> 14;
                default -> 42;
            });
            buffer[index] = (char) decoded;
            ++index;
        }
        return new String(chars).intern();
    }
}
