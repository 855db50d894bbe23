/*
 * Wraps one JDI value from the debugged VM behind the viewer's Value interface, answering type
 * queries, array and field access, method calls, conversions to Java primitives, and rendering as
 * display text or as a Java source expression. Nearly every operation first checks what kind of
 * JDI value is held (null, PrimitiveValue, StringReference, ObjectReference or ArrayReference) and
 * throws a viewer exception when the kind does not fit. Array reads, array length and method
 * invocation go through the DebugContext cast to JdiDebugContext2. Hash, type, runtime type,
 * component type, unique id and value text are computed lazily and cached per instance. Messages
 * and the text used for a null value come from a static string table built once when the class
 * loads.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.FloatValue;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LongValue;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StringReference;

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
import solsavo.viewer.jgrdi.NotReferenceTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAnArrayException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

public class ValueWrapper implements Value, RawValue {

  private static final List<com.sun.jdi.Value> valuePool;

  private final com.sun.jdi.Value jdiValue;
  private Type cachedType;
  /**
   * -1 means the hash has not been computed yet; hashCode never stores -1 as a real hash, so this
   * marker stays unambiguous.
   */
  private int cachedHash = -1;
  private String cachedString;
  private String cachedValueString;
  /**
   * Wraps jdiValue.type() once and is shared by getType and isInstanceOf, so both work from the
   * same JdiType2 instance.
   */
  private JdiType2 runtimeType;
  private JdiType2 componentType;
  /**
   * Zero means the id has not been fetched yet; primitives and null keep zero.
   */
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
    // Each pass decodes one segment of segmentLength chars starting at pos, and the char right
    // after that segment gives the next segment's length. When the first blob runs out, the loop
    // switches once to the second blob with key 7 and a first segment length of 3, and it ends
    // when that blob runs out as well.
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

  /**
   * jdiValue may be null, which stands for a Java null in the debugged VM; the methods below check
   * for that case before touching JDI.
   */
  public ValueWrapper(com.sun.jdi.Value jdiValue) {
    this.jdiValue = jdiValue;
  }

  /**
   * Text of a value: primitives and strings as they are (and cacheable, cacheFlag[0] set), other objects by
   * their toString() run in the debugged VM when includeToString is set, else by their JDI description.
   */
  public static String describeValue(com.sun.jdi.Value value, DebugContext context, boolean includeToString,
                                     boolean[] cacheFlag) throws ViewerException {
    // The flag is reset first so a caller that reuses the array never sees a stale true from an
    // earlier call.
    cacheFlag[0] = false;
    if (value == null) {
      cacheFlag[0] = true;
      return strings[0];
    }
    if (value instanceof PrimitiveValue || value instanceof StringReference) {
      cacheFlag[0] = true;
      return valueText(value);
    }
    // Arrays, and callers that do not ask for toString, get JDI's own description without any call
    // into the VM.
    if (!includeToString || value instanceof ArrayReference) {
      return value.toString();
    }
    ObjectReference object = (ObjectReference) value;
    // The cast to ClassType holds here because arrays were handled above, so the runtime type of
    // the remaining object reference is a class.
    com.sun.jdi.Method toString = ((ClassType) object.referenceType()).concreteMethodByName("toString",
        "()Ljava/lang/String;");
    com.sun.jdi.Value text = ((JdiDebugContext2) context).invokeMethod(null, object, toString, new ArrayList<>(), false);
    // A null returned by toString in the VM is shown with the same text as a null value.
    return text == null ? strings[0] : ((StringReference) text).value();
  }

  /**
   * Strings yield their contents rather than JDI's description of the reference; every other value
   * uses JDI's toString.
   */
  private static String valueText(com.sun.jdi.Value value) {
    return value instanceof StringReference ? ((StringReference) value).value() : value.toString();
  }

  /**
   * Only object references can be kept from garbage collection in the target VM, so for primitives
   * and null this does nothing; each call is meant to be paired with enableCollection.
   */
  @Override
  public void disableCollection() {
    if (jdiValue instanceof ObjectReference) {
      ((ObjectReference) jdiValue).disableCollection();
    }
  }

  @Override
  public void enableCollection() {
    if (jdiValue instanceof ObjectReference) {
      ((ObjectReference) jdiValue).enableCollection();
    }
  }

  @Override
  public boolean equals(Object other) {
    // Cached hashes are compared first as a cheap way to reject, before the identity, null and JDI
    // equality checks.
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
    // getType fills cachedType, which is why the array check below reads the field directly.
    Type type = getType(context);
    if (!cachedType.isArray(context)) {
      throw new ValueIsNotAnArrayException(strings[5] + cachedType + strings[2]);
    }
    try {
      componentType = (JdiType2) type.getArrayElementType(context);
      return componentType;
    } catch (NotArrayTypeException ex) {
      // The type was just confirmed to be an array, so a NotArrayTypeException here means an
      // internal inconsistency rather than a user error.
      throw new InternalError(strings[11]);
    }
  }

  @Override
  public Value getArrayElement(DebugContext context, int index) throws ValueIsNotAnArrayException {
    if (!isArray()) {
      String type = ArrayLengthHelper.typeNameOf(jdiValue);
      throw new ValueIsNotAnArrayException(strings[5] + type + strings[2]);
    }
    // Index bounds are not checked here; they are left to the context's arrayElement call.
    com.sun.jdi.Value element = ((JdiDebugContext2) context).arrayElement(jdiValue, index);
    return new ValueWrapper(element);
  }

  @Override
  public List<Value> getArrayElements(DebugContext context) throws ValueIsNotAnArrayException {
    // Reads the whole array as the range from 0 to its length, and an out-of-range failure from
    // that read is reported as a ValueIsNotAnArrayException.
    int length = getArrayLength(context);
    try {
      return getArrayElements(context, 0, length);
    } catch (IndexOutOfBoundsException ex) {
      throw new ValueIsNotAnArrayException(strings[10]);
    }
  }

  @Override
  public List<Value> getArrayElements(DebugContext context, int start, int end) throws ValueIsNotAnArrayException {
    if (!isArray()) {
      String type = ArrayLengthHelper.typeNameOf(jdiValue);
      throw new ValueIsNotAnArrayException(strings[16] + type + strings[3]);
    }
    // Elements come back in array order, and each one is wrapped in its own new ValueWrapper.
    List<com.sun.jdi.Value> elements = ((JdiDebugContext2) context).arrayElements(jdiValue, start, end);
    List<Value> wrapped = new ArrayList<>();
    for (com.sun.jdi.Value element : elements) {
      wrapped.add(new ValueWrapper(element));
    }
    return wrapped;
  }

  @Override
  public int getArrayLength(DebugContext context) throws ValueIsNotAnArrayException {
    // Null is tested before isArray so that a null value gets its own message instead of a
    // type-name message.
    if (jdiValue == null) {
      throw new ValueIsNotAnArrayException(strings[12]);
    }
    if (!isArray()) {
      String type = ArrayLengthHelper.typeNameOf(jdiValue);
      throw new ValueIsNotAnArrayException(strings[5] + type + strings[2]);
    }
    return ((JdiDebugContext2) context).arrayLength(jdiValue);
  }

  @Override
  public String getDescription(String prefix, Type type, String suffix) {
    // A null value yields the prefix alone, which may itself be null; otherwise the prefix and
    // JDI's description are joined by one space.
    if (jdiValue == null) return prefix;
    return prefix == null ? jdiValue.toString() : prefix + " " + jdiValue;
  }

  @Override
  public Value getFieldValue(DebugContext context, Field field) throws ValueIsNotAnObjectException {
    if (!(jdiValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[12]);
    }
    // The Field must wrap a com.sun.jdi.Field as its native field, because it is passed straight
    // to ObjectReference.getValue.
    return new ValueWrapper(((ObjectReference) jdiValue).getValue((com.sun.jdi.Field) field.getNativeField()));
  }

  @Override
  public Value getFieldValue(DebugContext context, String fieldName)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException {
    if (!(jdiValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[12]);
    }
    Type type = getType(context);
    Field field = type.getField(fieldName);
    // A name the type cannot resolve to a Field is handed to the type's name-based lookup instead.
    if (field == null) {
      return type.getFieldValue(context, fieldName);
    }
    return getFieldValue(context, field);
  }

  public com.sun.jdi.Value getJdiValue() {
    return jdiValue;
  }

  @Override
  public Color getColor(DebugContext context) {
    if (!isInstanceOf(context, "java.awt.Color")) {
      return null;
    }
    try {
      // The target Color's "value" field holds ARGB bits, and the second constructor argument
      // keeps alpha. For example, 0x80FF0000 becomes red with alpha 0x80. Any viewer failure while
      // reading the field yields null.
      return new Color(getFieldValue(context, "value").toInt(context), true);
    } catch (ViewerException ex) {
      return null;
    }
  }

  @Override
  public Method getMethod(DebugContext context, String methodName, String returnType, String[] paramTypes)
      throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException {
    if (!(jdiValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[4]);
    }
    try {
      return getType(context).getMethod(context, methodName, returnType, paramTypes);
    } catch (NotReferenceTypeException ex) {
      // A type-level NotReferenceTypeException is reported as a value-level
      // ValueIsNotAnObjectException with the same message; the overload below does the same.
      throw new ValueIsNotAnObjectException(ex.getMessage());
    }
  }

  @Override
  public Method getMethod(DebugContext context, String methodName)
      throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException {
    if (!(jdiValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[20]);
    }
    try {
      return getType(context).getMethod(context, methodName);
    } catch (NotReferenceTypeException ex) {
      throw new ValueIsNotAnObjectException(ex.getMessage());
    }
  }

  @Override
  public Object getNativeValue() {
    return jdiValue;
  }

  @Override
  public Type getType(DebugContext context) {
    if (cachedType != null) return cachedType;
    // A null value gets a JdiType2 wrapping null, while any other value gets the runtime type that
    // isInstanceOf also uses.
    cachedType = jdiValue == null ? new JdiType2(null) : resolveRuntimeType();
    return cachedType;
  }

  @Override
  public long getUniqueID() {
    if (uniqueId == 0 && jdiValue instanceof ObjectReference) {
      uniqueId = ((ObjectReference) jdiValue).uniqueID();
    }
    return uniqueId;
  }

  @Override
  public String getValueString() {
    if (cachedValueString != null) return cachedValueString;
    // Computed on the first call and reused after that, for the life of this wrapper.
    cachedValueString = jdiValue == null ? strings[0] : valueText(jdiValue);
    return cachedValueString;
  }

  /** The value as the object tree holds it: its text. */
  @Override
  public String getValue() {
    return getValueString();
  }

  @Override
  public int hashCode() {
    if (cachedHash != -1) return cachedHash;
    if (jdiValue == null) {
      cachedHash = 0;
    } else {
      cachedHash = jdiValue.hashCode();
      // JDI's hash -1 is stored as -2 so it cannot clash with the "not computed" marker, and null
      // hashes to 0.
      if (cachedHash == -1) cachedHash = -2;
    }
    return cachedHash;
  }

  @Override
  public Value invokeMethod(DebugContext context, Method method, Value[] args) throws ViewerException {
    if (!(jdiValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[14]);
    }
    // Arguments are converted to JDI values by ValueArgs.toNativeValues before the call goes
    // through the context.
    com.sun.jdi.Value result = ((JdiDebugContext2) context).invokeMethod(null, (ObjectReference) jdiValue,
        (com.sun.jdi.Method) method.getNativeMethod(), ValueArgs.toNativeValues(args), false);
    // A null result from the VM becomes a Java null here, not a ValueWrapper around null.
    return result == null ? null : new ValueWrapper(result);
  }

  @Override
  public boolean isArray() {
    return jdiValue instanceof ArrayReference;
  }

  @Override
  public boolean isInstanceOf(DebugContext context, String typeName) {
    if (jdiValue == null) return false;
    return resolveRuntimeType().isInstanceOf(context, typeName);
  }

  @Override
  public boolean isNull() {
    return jdiValue == null;
  }

  @Override
  public boolean isObject() {
    // Anything that is not a primitive counts as an object, and that includes null, strings and
    // arrays.
    if (jdiValue instanceof PrimitiveValue) return false;
    return true;
  }

  @Override
  public boolean isPrimitive() {
    return jdiValue instanceof PrimitiveValue;
  }

  @Override
  public boolean isSame(Value other) {
    if (other == null) return false;
    // The other value is cast to ValueWrapper, and unlike equals no hash comparison happens before
    // the JDI values are compared.
    if (jdiValue == null) return ((ValueWrapper) other).jdiValue == null;
    return jdiValue.equals(((ValueWrapper) other).jdiValue);
  }

  @Override
  public boolean isSameNaN(Value other) {
    com.sun.jdi.Value target = ((ValueWrapper) other).jdiValue;
    if (jdiValue == null) return target == null;
    if (target == null) return false;
    // Double.compare and Float.compare treat NaN as equal to NaN and keep 0.0 apart from -0.0. So
    // two NaN doubles give true and 0.0 against -0.0 gives false. A double compared with a float
    // falls through to JDI equality.
    if (jdiValue instanceof DoubleValue && target instanceof DoubleValue) {
      return Double.compare(((DoubleValue) jdiValue).value(), ((DoubleValue) target).value()) == 0;
    }
    if (jdiValue instanceof FloatValue && target instanceof FloatValue) {
      return Float.compare(((FloatValue) jdiValue).value(), ((FloatValue) target).value()) == 0;
    }
    return jdiValue.equals(target);
  }

  @Override
  public void setFieldValue(DebugContext context, Field field, Value value)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException {
    if (!(jdiValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[7]);
    }
    com.sun.jdi.Field nativeField = (com.sun.jdi.Field) field.getNativeField();
    // Checks run in a fixed order: not an object, then final, then static, and only after that is
    // the instance field written.
    if (nativeField.isFinal()) {
      throw new JgrdiIsFinalException(field.getName());
    }
    if (nativeField.isStatic()) {
      // Static fields are written through the type rather than through this instance.
      getType(context).setFieldValue(context, field, value);
      return;
    }
    try {
      ((ObjectReference) jdiValue).setValue(nativeField, value == null ? null : (com.sun.jdi.Value) value.getNativeValue());
    } catch (InvalidTypeException | ClassNotLoadedException ex) {
      // JDI's type-mismatch and class-not-loaded failures are both reported as a
      // BadArgumentException.
      throw new BadArgumentException(ExceptionMessages.messageOf(ex));
    }
  }

  @Override
  public void setFieldValue(DebugContext context, String fieldName, Value value)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException {
    if (!(jdiValue instanceof ObjectReference)) {
      throw new ValueIsNotAnObjectException(strings[9]);
    }
    Field field = getType(context).getField(fieldName);
    // A name the type cannot resolve is handed to the type's name-based setter.
    if (field == null) {
      getType(context).setFieldValue(context, fieldName, value);
      return;
    }
    setFieldValue(context, field, value);
  }

  @Override
  public boolean toBoolean(DebugContext context) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    // Only a BooleanValue converts to boolean; numeric values are rejected rather than compared
    // with zero.
    if (!(jdiValue instanceof BooleanValue)) {
      String type = ArrayLengthHelper.typeNameOf(jdiValue);
      throw new NoConversionException(strings[6] + type + strings[15]);
    }
    return ((BooleanValue) jdiValue).value();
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
    // toPrimitive rejects booleans and non-primitives, and JDI's doubleValue then widens whatever
    // numeric kind is held.
    return toPrimitive().doubleValue();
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
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    // JDI's longValue narrows floating values, so a double 3.9 gives 3.
    return toPrimitive().longValue();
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
    // Only null, primitive and string text is cached, so text for other objects is produced again
    // by running toString in the VM on each call.
    if (cacheFlag[0]) cachedString = result;
    return result;
  }

  /** Java source text giving this value: a literal for null, primitives and strings; null for other objects. */
  @Override
  public String getEquivalentExpression(DebugContext context) throws ViewerException {
    if (jdiValue == null) {
      return "null";
    }
    if (jdiValue instanceof StringReference) {
      return quote(((StringReference) jdiValue).value(), '"');
    }
    if (jdiValue instanceof CharValue) {
      return quote(String.valueOf(((CharValue) jdiValue).value()), '\'');
    }
    if (jdiValue instanceof LongValue) {
      // Suffixes make the literal read back as the same type, so long 5 gives "5L" and float 1.5
      // gives "1.5f".
      return jdiValue + "L";
    }
    if (jdiValue instanceof FloatValue) {
      return jdiValue + "f";
    }
    if (jdiValue instanceof ByteValue || jdiValue instanceof ShortValue) {
      // Byte and short have no literal suffix, so they get a cast instead, for example "(byte) 7".
      return "(" + jdiValue.type().name() + ") " + jdiValue;
    }
    // The remaining primitives use JDI's text as it is, while objects other than strings,
    // including arrays, give null.
    return jdiValue instanceof PrimitiveValue ? jdiValue.toString() : null;
  }

  private static String quote(String text, char quote) {
    StringBuilder sb = new StringBuilder().append(quote);
    for (char c : text.toCharArray()) {
      if (c == quote || c == '\\') {
        sb.append('\\').append(c);
      } else if (c == '\n') {
        sb.append("\\n");
      } else if (c == '\r') {
        sb.append("\\r");
      } else if (c == '\t') {
        sb.append("\\t");
      } else if (c < ' ') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.append(quote).toString();
  }

  private PrimitiveValue toPrimitive() throws NoConversionException {
    // Booleans are excluded because they have no numeric value to convert.
    if (!(jdiValue instanceof PrimitiveValue) || jdiValue instanceof BooleanValue) {
      String type = ArrayLengthHelper.typeNameOf(jdiValue);
      throw new NoConversionException(strings[6] + type + strings[15]);
    }
    return (PrimitiveValue) jdiValue;
  }

  /**
   * Callers must rule out a null jdiValue first, since its type() is read directly.
   */
  private JdiType2 resolveRuntimeType() {
    if (runtimeType != null) return runtimeType;
    runtimeType = new JdiType2(jdiValue.type());
    return runtimeType;
  }

  private byte toByteValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    // Narrows through toLong with a Java cast, so an int 300 gives (byte) 44.
    return (byte) toLong(context);
  }

  private char toCharValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    // Narrows through toLong, so an int 65 gives 'A', and negative values wrap into the unsigned
    // char range.
    return (char) toLong(context);
  }

  private float toFloatValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    return toPrimitive().floatValue();
  }

  private int toIntValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[12]);
    }
    // Goes through toLong and truncates, so a double 2.7 gives 2, and longs beyond the int range
    // keep only their low 32 bits.
    return (int) toLong(context);
  }

  private short toShortValue(DebugContext context, String bufferKey) throws NoConversionException {
    if (jdiValue == null) {
      throw new NoConversionException(strings[18]);
    }
    // Narrows through toLong with a Java cast, so an int 70000 gives (short) 4464.
    return (short) toLong(context);
  }

  private static Exception wrapException(Exception ex) {
    return ex;
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    // A segment of a single char has that char XORed with 0x18 before it is decoded.
    if (chars.length < 2) {
      chars[0] ^= 0x18;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // The mask cycles through seven constants by position, and each char is XORed with key ^
      // mask. For key 29 at index 0 that is 29 ^ 66 = 95.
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
    // The result is interned, so equal entries share one String instance.
    return new String(chars).intern();
  }
}
