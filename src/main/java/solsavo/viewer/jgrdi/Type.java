/*
 * Declares how the viewer works with one type of the debugged program: it looks up fields, methods
 * and constructors, reads and writes field values, invokes methods, creates instances and arrays,
 * and asks what kind of type it is. Lookups return Field, Method and Constructor handles, which
 * are then passed back into getFieldValue, setFieldValue, invokeMethod and createInstance. Most
 * operations take the DebugContext of the current session, and failures surface as checked
 * exceptions.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

import solsavo.viewer.ViewerException;

/** A type of the debugged program. Field and method flags: 1 instance, 2 static, 4 declared only, 8 synthetic ones too. */
public interface Type {
    /**
     * Unlike most operations here, this needs no DebugContext; it throws NotArrayTypeException
     * when the type is not an array.
     */
    Value createArray(int length) throws NotArrayTypeException;

    Value createInstance(DebugContext context, Constructor constructor, Value[] args) throws ViewerException;

    Type getArrayElementType(DebugContext context) throws NotArrayTypeException;

    /**
     * The Constructor returned here is the handle that createInstance expects.
     */
    Constructor getConstructor(DebugContext context, String[] argTypes)
            throws NotReferenceTypeException, NoSuchConstructorException;

    Field getField(String name);

    List<Field> getFields();

    /**
     * Flag bits combine, so 2|4 = 6 asks for static fields declared on this type only.
     */
    List<Field> getFields(int flags);

    Value getFieldValue(DebugContext context, Field field) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;

    Value getFieldValue(DebugContext context, String name) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;

    long getHash();

    Method getMethod(DebugContext context, String name, String returnType, String[] argTypes)
            throws NotReferenceTypeException, JgrdiNoSuchMethodException;

    /**
     * Takes the whole signature as one string rather than separate name, return type and argument
     * types.
     */
    Method getMethod(DebugContext context, String signature) throws NotReferenceTypeException, JgrdiNoSuchMethodException;

    List<Method> getMethods();

    List<Method> getMethods(int flags);

    String getName(DebugContext context);

    Object getNativeType();

    /**
     * Returns a list, so more than one type can come back.
     */
    List<Type> getSuperclassType(DebugContext context) throws ValueIsNotAClassObjectException;

    Value invokeMethod(DebugContext context, Method method, Value[] args) throws ViewerException;

    boolean isArray(DebugContext context);

    boolean isEnum(DebugContext context);

    boolean isClassObject(DebugContext context);

    boolean isFieldVisible(Field field, DebugContext context);

    boolean isInstanceOf(DebugContext context, String name);

    boolean isInterface(DebugContext context);

    boolean isObject(DebugContext context);

    void setFieldValue(DebugContext context, Field field, Value value)
            throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, BadArgumentException;

    void setFieldValue(DebugContext context, String name, Value value)
            throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, BadArgumentException;

    void validate(DebugContext context);
}
