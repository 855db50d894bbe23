/*
 * The contract for a value in the debugged program. Besides telling its kind, type and text, it
 * gives access to array elements and object fields, invokes methods, and can produce an equivalent
 * expression. It converts primitives through the toX methods, each of which can fail with
 * NoConversionException. Almost every call takes the DebugContext it runs in.
 */
package solsavo.viewer.jgrdi;

import java.awt.Color;
import java.util.List;

import solsavo.viewer.ViewerException;

/** A value of the debugged program: a primitive, an object or null. */
public interface Value {
    void disableCollection();

    void enableCollection();

    Type getArrayComponentType(DebugContext context) throws ValueIsNotAnArrayException;

    Value getArrayElement(DebugContext context, int index) throws ValueIsNotAnArrayException;

    List<Value> getArrayElements(DebugContext context) throws ValueIsNotAnArrayException;

    List<Value> getArrayElements(DebugContext context, int start, int end) throws ValueIsNotAnArrayException;

    int getArrayLength(DebugContext context) throws ValueIsNotAnArrayException;

    String getDescription(String prefix, Type type, String suffix);

    Value getFieldValue(DebugContext context, Field field) throws ValueIsNotAnObjectException;

    /**
     * The Field overload declares only ValueIsNotAnObjectException, while this name overload can
     * also fail on an unknown field name.
     */
    Value getFieldValue(DebugContext context, String fieldName) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;

    Color getColor(DebugContext context);

    Method getMethod(DebugContext context, String methodName, String returnType, String[] paramTypes)
            throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException;

    Method getMethod(DebugContext context, String methodName) throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException;

    Object getNativeValue();

    Type getType(DebugContext context);

    long getUniqueID();

    String getValueString();

    Value invokeMethod(DebugContext context, Method method, Value[] args) throws ViewerException;

    boolean isArray();

    boolean isInstanceOf(DebugContext context, String typeName);

    boolean isNull();

    boolean isObject();

    boolean isPrimitive();

    boolean isSame(Value other);

    boolean isSameNaN(Value other);

    void setFieldValue(DebugContext context, Field field, Value value)
            throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException;

    /**
     * Unlike the setFieldValue overloads of Type, both overloads here also declare
     * JgrdiIsFinalException.
     */
    void setFieldValue(DebugContext context, String fieldName, Value value)
            throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException;

    boolean toBoolean(DebugContext context) throws NoConversionException;

    byte toByte(DebugContext context) throws NoConversionException;

    char toChar(DebugContext context) throws NoConversionException;

    double toDouble(DebugContext context) throws NoConversionException;

    float toFloat(DebugContext context) throws NoConversionException;

    /**
     * IndexItem reads element indexes through this method, and a failure here becomes that item's
     * error text.
     */
    int toInt(DebugContext context) throws NoConversionException;

    long toLong(DebugContext context) throws NoConversionException;

    short toShort(DebugContext context) throws NoConversionException;

    /**
     * Unlike getValueString, this needs a context and may fail with any ViewerException.
     */
    String toString(DebugContext context) throws ViewerException;

    String getEquivalentExpression(DebugContext context) throws ViewerException;
}
