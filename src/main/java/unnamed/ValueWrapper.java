package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.JgrdiIsFinalException;
import solsavo.viewer.jgrdi.JgrdiNoSuchFieldException;
import solsavo.viewer.jgrdi.JgrdiNoSuchMethodException;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAnArrayException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

public class ValueWrapper implements Value {

  private static final List<com.sun.jdi.Value> valuePool;

  private final RawValue jdiValue;
  private Type cachedType;
  private int cachedHash = -1;
  private String cachedString;
  private String cachedValueString;
  private JdiType runtimeType;
  private JdiType componentType;
  private long uniqueId;
  private static final String[] strings;

  // Decodes the message table: two blobs of length-prefixed segments, each with its own key.
  static {
    String[] decoded = new String[21];
    int count = 0;
    String blob = "";
    int key = 29;
    int segmentLength = 4;
    int pos = 0;
    boolean secondBlob = false;
    while (true) {
      decoded[count++] = decode(key, toChars(blob.substring(pos, pos + segmentLength)));
      pos += segmentLength;
      if (pos < blob.length()) {
        segmentLength = blob.charAt(pos);
        pos++;
        continue;
      }
      if (secondBlob) {
        break;
      }
      secondBlob = true;
      blob = "";
      key = 7;
      segmentLength = 3;
      pos = 0;
    }
    strings = decoded;
    valuePool = new ArrayList<>();
  }

  public ValueWrapper(RawValue jdiValue) {
    this.jdiValue = jdiValue;
  }

  public static String describeValue(RawValue value, DebugContext context, boolean includeToString,
                                     boolean[] cacheFlag) throws ViewerException {
    cacheFlag[0] = false;
    if (value == null) {
      cacheFlag[0] = true;
      return strings[0];
    }
    return value.valueString();
  }

  @Override
  public void disableCollection() {
  }

  @Override
  public void enableCollection() {
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof ValueWrapper)) return false;

    ValueWrapper wrapped = (ValueWrapper) other;
    if (wrapped.hashCode() != hashCode()) return false;
    if (wrapped == this) return true;
    if (wrapped.jdiValue == null) return jdiValue == null;
    if (wrapped.jdiValue == jdiValue) return true;
    return wrapped.jdiValue.equals(jdiValue);
  }

  @Override
  public Type getArrayComponentType(DebugContext context) throws ValueIsNotAnArrayException {
    if (componentType != null) return componentType;
    Type type = getType(context);
    if (!cachedType.isArray(context)) {
      Type current = cachedType;
      throw new ValueIsNotAnArrayException(strings[5] + current + strings[2]);
    }
    try {
      componentType = (JdiType) type.getArrayElementType(context);
      return componentType;
    } catch (NotArrayTypeException ex) {
      throw new InternalError(strings[11]);
    }
  }

  @Override
  public Value getArrayElement(DebugContext context, int index) throws ValueIsNotAnArrayException {
    if (!jdiValue.isArray()) {
      String type = jdiValue.typeName();
      throw new ValueIsNotAnArrayException(strings[5] + type + strings[2]);
    }
    RawValue element = ((JdiDebugContext) context).arrayElement(jdiValue, index);
    return new ValueWrapper(element);
  }

  @Override
  public List<Value> getArrayElements(DebugContext context) throws ValueIsNotAnArrayException {
    int length = getArrayLength(context);
    try {
      return getArrayElements(context, 0, length);
    } catch (IndexOutOfBoundsException ex) {
      throw new ValueIsNotAnArrayException(strings[10]);
    }
  }

  @Override
  public List<Value> getArrayElements(DebugContext context, int start, int end) throws ValueIsNotAnArrayException {
    if (!jdiValue.isArray()) {
      String type = jdiValue.typeName();
      throw new ValueIsNotAnArrayException(strings[16] + type + strings[3]);
    }
    List<RawValue> elements = ((JdiDebugContext) context).arrayElements(jdiValue, start, end);
    List<Value> wrapped = new ArrayList<>();
    for (RawValue element : elements) {
      wrapped.add(new ValueWrapper(element));
    }
    return wrapped;
  }

  @Override
  public int getArrayLength(DebugContext context) throws ValueIsNotAnArrayException {
    if (jdiValue == null) {
      throw new ValueIsNotAnArrayException(strings[12]);
    }
    if (!jdiValue.isArray()) {
      String type = jdiValue.typeName();
      throw new ValueIsNotAnArrayException(strings[5] + type + strings[2]);
    }
    return ((JdiDebugContext) context).arrayLength(jdiValue);
  }

  @Override
  public String getDescription(String prefix, Type type, String suffix) {
    if (jdiValue == null) return prefix;
    return prefix == null ? jdiValue.description() : prefix + " " + jdiValue.description();
  }

  @Override
  public Value getFieldValue(DebugContext context, Field field) throws ValueIsNotAnObjectException {
    if (jdiValue == null) {
      throw new ValueIsNotAnObjectException(strings[12]);
    }
    return new ValueWrapper(null);
  }

  @Override
  public Value getFieldValue(DebugContext context, String fieldName)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException {
    if (jdiValue == null) {
      throw new ValueIsNotAnObjectException(strings[12]);
    }
    return new ValueWrapper(null);
  }

  public RawValue getJdiValue() {
    return jdiValue;
  }

  @Override
  public Color getColor(DebugContext context) {
    return null;
  }

  @Override
  public Method getMethod(DebugContext context, String methodName, String returnType, String[] paramTypes)
      throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException {
    throw new JgrdiNoSuchMethodException(strings[4]);
  }

  @Override
  public Method getMethod(DebugContext context, String methodName)
      throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException {
    throw new JgrdiNoSuchMethodException(strings[20]);
  }

  @Override
  public Object getNativeValue() {
    return jdiValue;
  }

  @Override
  public Type getType(DebugContext context) {
    if (cachedType != null) return cachedType;
    JdiType type = null;
    if (jdiValue != null) {
      type = resolveRuntimeType();
    }
    cachedType = new TypeWrapper(type);
    return cachedType;
  }

  @Override
  public long getUniqueID() {
    return uniqueId;
  }

  @Override
  public String getValueString() {
    if (cachedValueString != null) return cachedValueString;
    cachedValueString = jdiValue.valueString();
    return cachedValueString;
  }

  @Override
  public int hashCode() {
    if (cachedHash != -1) return cachedHash;
    if (jdiValue == null) {
      cachedHash = 0;
    } else {
      cachedHash = jdiValue.hashCode();
      if (cachedHash == -1) cachedHash = -2;
    }
    return cachedHash;
  }

  @Override
  public Value invokeMethod(DebugContext context, Method method, Value[] args) throws ViewerException {
    throw new ValueIsNotAnObjectException(strings[14]);
  }

  @Override
  public boolean isArray() {
    return jdiValue.isArray();
  }

  @Override
  public boolean isInstanceOf(DebugContext context, String typeName) {
    if (jdiValue == null) return false;
    return typeName.equals(resolveRuntimeType());
  }

  @Override
  public boolean isNull() {
    return jdiValue == null;
  }

  @Override
  public boolean isObject() {
    if (jdiValue != null && jdiValue.isPrimitive()) return false;
    return true;
  }

  @Override
  public boolean isPrimitive() {
    if (jdiValue == null) return false;
    return jdiValue.isPrimitive();
  }

  @Override
  public boolean isSame(Value other) {
    if (other == null) return false;
    if (jdiValue == null) return ((ValueWrapper) other).jdiValue == null;
    return jdiValue.isSame(((ValueWrapper) other).jdiValue);
  }

  @Override
  public boolean isSameNaN(Value other) {
    RawValue target = ((ValueWrapper) other).jdiValue;
    if (jdiValue == null) return target == null;
    if (target == null) return false;
    return jdiValue.isSame(target);
  }

  @Override
  public void setFieldValue(DebugContext context, Field field, Value value)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException {
    throw new ValueIsNotAnObjectException(strings[7]);
  }

  @Override
  public void setFieldValue(DebugContext context, String fieldName, Value value)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException {
    throw new ValueIsNotAnObjectException(strings[9]);
  }

  @Override
  public boolean toBoolean(DebugContext context) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    if (!jdiValue.isBoolean()) {
      String type = jdiValue.typeName();
      throw new NoConversionException(strings[6] + type + strings[15]);
    }
    return jdiValue.booleanValue();
  }

  @Override
  public byte toByte(DebugContext context) throws NoConversionException {
    return toByteValue(context, strings[8]);
  }

  @Override
  public char toChar(DebugContext context) throws NoConversionException {
    return toCharValue(context, strings[17]);
  }

  @Override
  public double toDouble(DebugContext context) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    return 9.99d;
  }

  @Override
  public float toFloat(DebugContext context) throws NoConversionException {
    return toFloatValue(context, strings[1]);
  }

  @Override
  public int toInt(DebugContext context) throws NoConversionException {
    return toIntValue(context, strings[19]);
  }

  @Override
  public long toLong(DebugContext context) throws NoConversionException {
    return jdiValue.longValue();
  }

  @Override
  public short toShort(DebugContext context) throws NoConversionException {
    return toShortValue(context, strings[13]);
  }

  @Override
  public String toString(DebugContext context) throws ViewerException {
    if (cachedString != null) return cachedString;
    boolean[] cacheFlag = new boolean[1];
    String result = describeValue(jdiValue, context, true, cacheFlag);
    if (cacheFlag[0]) cachedString = result;
    return result;
  }

  @Override
  public String getEquivalentExpression(DebugContext context) throws ViewerException {
    return null;
  }

  private JdiType resolveRuntimeType() {
    if (runtimeType != null) return runtimeType;
    runtimeType = jdiValue.type();
    return runtimeType;
  }

  private byte toByteValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    return (byte) toLong(context);
  }

  private char toCharValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    return (char) toLong(context);
  }

  private float toFloatValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    return 9.999f;
  }

  private int toIntValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    return (int) toLong(context);
  }

  private short toShortValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[18]);
    }
    return (short) toLong(context);
  }

  private static Exception wrapException(Exception ex) {
    return ex;
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x18;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 66;
          break;
        case 1:
          mask = 102;
          break;
        case 2:
          mask = 37;
          break;
        case 3:
          mask = 11;
          break;
        case 4:
          mask = 41;
          break;
        case 5:
          mask = 53;
          break;
        default:
          mask = 24;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
