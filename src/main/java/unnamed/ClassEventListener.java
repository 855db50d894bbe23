/*
 * A parser calls these methods for each construct it meets, passing Tokens, ints and flags in a
 * fixed order. The record methods deliver package, class, interface, enum and method declarations,
 * most with a leading report flag and the modifier-list entries as Tokens, which
 * ClassModifier.fromEntry can turn into modifiers. The on methods carry only numbers, tokens and
 * lists named by position, so an implementation must take their meaning from the order in which
 * the caller passes them.
 */
package unnamed;

import java.util.List;

/** Told each declaration a Java source parser meets, with the tokens and positions that make it up. */
public interface ClassEventListener {
    void onIntegerLists(List<Integer> first, List<Integer> second);

    void onEntries(int idx, List<ParameterEntry> entries, int flag, boolean condA, boolean condB);

    void onTripleC(int first, int second, int third);

    void onSixInts(int first, int second, int third, int fourth, int fifth, int sixth);

    void onIntPairD(int first, int second);

    void onIntPairC(int first, int second);

    void onAttributes(int first, int flag, int third, boolean condA, List<? extends Attribute> attributes);

    /**
     * Compared with recordClass, it has no nested flag and no level; the extends clause arrives as
     * the superType token.
     */
    void recordInterface(boolean report, List<? extends Token> modEntries, Token keyword, Token name, int index, Token superType, Token body);

    /**
     * The return type and each parameter type arrive as ArrayTypeName, while positions are plain
     * ints: the declaration start, the name start and the span of the parameter list.
     */
    void recordMethod(boolean report, int flag, List<? extends Token> modEntries, ArrayTypeName returnType, Token name, List<? extends ArrayTypeName> parameterTypes, int start, int nameStart, int parametersStart, int parametersEnd);

    void onTypeRef(Token flagMask, int typeA, Token typeB, int flagA, Token classRef);

    void onIntPair(int keyIdx, int flags);

    void onIntPairB(int modifiers, int fileIndex);

    void onIntPairE(int startPc, int endPc);

    void onRefsB(int flags, int paramCount, Token hasMethodBody, int magicExists, Token throwsExists, int hasSpecialAttr);

    void onSixIntsC(int magic, int minor, int major, int fourth, int fifth, int sixth);

    void onIntPairK(int pc, int lineNumber);

    void onIntPairJ(int startPc, int length);

    void onFlaggedRef(Token flagMask, int typeA, Token classRef, boolean constantValExists);

    void onIntPairG(int superclassName, int fields);

    void onFlaggedInts(int tableIndex, int referenceA, int typeIndex, boolean constantValExists, boolean syntheticExists);

    void onIntPairI(int constantValue, int runtimeVisible);

    /**
     * Unlike the other record methods, it gets no report flag and no modifier tokens; the name
     * arrives as a StringConstant.
     */
    void recordPackage(int flags, StringConstant name, int index);

    void onIntPairH(int length, int originalName);

    void onSixIntsB(int initializerIndex, int maxStack, int maxLocals, int fourth, int fifth, int sixth);

    void onTripleB(int stackSize, int nameRefB, int name);

    /**
     * Only class declarations carry nested and an int level in addition to the tokens
     * recordInterface gets.
     */
    void recordClass(boolean report, List<? extends Token> modEntries, boolean nested, Token keyword, Token name, int index, Token superType, int level, Token body);

    /**
     * Gets the same tokens as recordInterface, plus constantsRef.
     */
    void recordEnum(boolean report, List<? extends Token> modEntries, Token keyword, Token name, int index, Token superType, Token body, Token constantsRef);

    void onRefs(int accessFlags, int nameRef, Token descRef, int typeRef, Token fieldsRef, int last);

    void onFourInts(int flags, int typeId, int maxLocals, int codeStart);

    void onNestedTypes(boolean condA, List<? extends Token> nestedTypeList, Token constantsRef, Token nameRef, int nestedFlags, Token superclassRef, Token exceptionsRef);

    void onEightInts(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth);

    void onFiveInts(int constantIndex, int maxStack, int maxLocals, int codeLength, int exceptionIndex);

    void onIntTriple(int methodIdx, int fields, int exceptionTableIndex);

    void onFlagSixInts(boolean condA, int first, int second, int third, int fourth, int fifth, int sixth);

    void onFlagAndInts(boolean condA, int first, int second, int third, int fourth);

    void onRefsC(int first, Token typeRef, Token nameRef, int index, Token descRef, int last);

    void onIntFlag(int thisIdx, int thisDescIdx, boolean condA);

    void onIntPairF(int constantName, int argumentNum);

    void onIntPairL(int offset, int length);
}
