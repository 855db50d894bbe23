package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.TypeComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.Constructor;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.JgrdiNoSuchFieldException;
import solsavo.viewer.jgrdi.JgrdiNoSuchMethodException;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoSuchConstructorException;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.NotReferenceTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAClassObjectException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

public class JdiType2 implements Type {
  private final com.sun.jdi.Type nativeType;

  private String cachedName;

  private int cachedHash;
  private final List<List<Field>> fieldCache;
  private final List<List<Method>> methodCache;
  private Map<String, Field> fieldsByName;
  private Type arrayElementType;
  private List<Type> superclasses;
  private boolean superclassesLoaded;
  private MethodVisibilityFilter metadata;

  private boolean validated;
  private Map<String, Boolean> visibilityCache;
  private boolean hashComputed;
  private Map<String,com.sun.jdi.Method> methodsBySignature;
  private static final String[] STRINGS;

  static {
    String[] decoded = new String[38];
    int count = 0;
    String data = "";
    int length = "".length();
    char chunk = '\u001a';
    int index = -1;
    outer:
    while(true) {
      int key = 127;
      ++index;
      String part = data.substring(index, index + chunk);
      int stage = -1;
      while(true) {
        String value = decode(key, toChars(part));
        switch(stage) {
          case 0:
            decoded[count++] = value;
            if((index += chunk) < length) {
              chunk = data.charAt(index);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if((index += chunk) < length) {
              chunk = data.charAt(index);
              continue outer;
            }
            data = "";
            length = "".length();
            chunk = '\u0002';
            index = -1;
            break;
        }
        key = 107;
        ++index;
        part = data.substring(index, index + chunk);
        stage = 0;
      }
    }
    STRINGS = decoded;
  }

  public JdiType2(com.sun.jdi.Type nativeType) {
    this.cachedHash = -1;
    this.fieldCache = new ArrayList<>();

    for(int i = 0; i < 8; ++i) {
      this.fieldCache.add(null);
    }

    this.methodCache = new ArrayList<>();

    for(int i = 0; i < 16; ++i) {
      this.methodCache.add(null);
    }

    this.hashComputed = false;
    this.nativeType = nativeType;
  }

  public static boolean hasTypeNamed(DebugContext context, com.sun.jdi.Type type, String name) {
    if(type != null) {
      if(type instanceof ClassType) {
        for(ClassType current = (ClassType)type; current != null; current = ArrayLengthHelper.nextSuperclass(current)) {
          if(ArrayLengthHelper.typeName(current).equals(name)) {
            return true;
          }
        }

        for(InterfaceType interfaceType : ArrayLengthHelper.allInterfaces((ClassType)type)) {
          if(ArrayLengthHelper.typeName(interfaceType).equals(name)) {
            return true;
          }
        }

        return false;
      }

      if(type instanceof InterfaceType) {
        return interfaceHasName((InterfaceType)type, name);
      }
    }

    return false;
  }

  private static boolean interfaceHasName(InterfaceType type, String name) {
    if(ArrayLengthHelper.typeName(type).equals(name)) {
      return true;
    } else {
      List<InterfaceType> superinterfaces = ArrayLengthHelper.superinterfaces(type);
      if(superinterfaces == null) {
        return false;
      } else {
        for(InterfaceType superinterface : superinterfaces) {
          if(interfaceHasName(superinterface, name)) {
            return true;
          }
        }

        return false;
      }
    }
  }

  @Override
  public Value createArray(int length) throws NotArrayTypeException {
    if(!(this.nativeType instanceof ArrayType)) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new NotArrayTypeException(STRINGS[8] + typeName + STRINGS[14]);
    } else {
        return new ValueWrapper(((ArrayType) this.nativeType).newInstance(length));
    }
  }

  @Override
  public Value createInstance(DebugContext context, Constructor constructor, Value[] args) throws ViewerException {
    if(!(this.nativeType instanceof ClassType)) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new NotReferenceTypeException(STRINGS[8] + typeName + STRINGS[32]);
    } else {
      JdiDebugContext2 debugContext = (JdiDebugContext2)context;
      com.sun.jdi.Value result = debugContext.invokeMethod((ClassType)this.nativeType, null, (com.sun.jdi.Method)constructor.getNativeConstructor(), ValueArgs.toNativeValues(args), false);
      return result == null?null:new ValueWrapper(result);
    }
  }

  @Override
  public boolean equals(Object other) {
    if(!(other instanceof JdiType2)) {
      return false;
    } else {
      JdiType2 otherType = (JdiType2)other;
      return otherType.hashCode() == this.hashCode() && ArrayLengthHelper.sameType(this.nativeType, otherType.nativeType);
    }
  }

  public List<Method> getDeclaredMethods() {
    if(this.methodCache.get(0) != null) {
      return this.methodCache.get(0);
    } else {
      if(this.nativeType != null && this.nativeType instanceof ReferenceType) {
        ReferenceType referenceType = (ReferenceType)this.nativeType;

        List<com.sun.jdi.Method> nativeMethods;
        try {
          nativeMethods = ArrayLengthHelper.declaredMethods(referenceType);
        } catch (RuntimeException e) {
          ExceptionMessages.report(e);
          return Collections.emptyList();
        }

        List<Method> methods = new ArrayList<>(nativeMethods.size());

        for(com.sun.jdi.Method nativeMethod : nativeMethods) {
          methods.add(new JdiMethod(nativeMethod));
        }

        this.methodCache.set(0, Collections.unmodifiableList(methods));
        return this.methodCache.get(0);
      } else {
        this.methodCache.set(0, Collections.emptyList());
        return this.methodCache.get(0);
      }
    }
  }

  @Override
  public Type getArrayElementType(DebugContext context) throws NotArrayTypeException {
    if(this.arrayElementType != null) {
      return this.arrayElementType;
    } else if(!(this.nativeType instanceof ArrayType)) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new NotArrayTypeException(STRINGS[8] + typeName + STRINGS[5]);
    } else {
      com.sun.jdi.Type componentType = ArrayLengthHelper.componentType((ArrayType)this.nativeType);
      if(componentType == null) {
        try {
          this.arrayElementType = context.getType(ArrayLengthHelper.componentTypeName((ArrayType)this.nativeType));
          return this.arrayElementType;
        } catch (NoSuchTypeException e) {
          return null;
        }
      } else {
        this.arrayElementType = new JdiType2(componentType);
      }

      return this.arrayElementType;
    }
  }

  @Override
  public Constructor getConstructor(DebugContext context, String[] argTypes) throws NotReferenceTypeException, NoSuchConstructorException {
    String name = this.getName(context);
    com.sun.jdi.Method constructor = this.findConstructor(context, argTypes);
    if(constructor == null) {
      StringBuilder message = new StringBuilder(STRINGS[18] + name + "");
      if(argTypes != null) {
        for(int i = 0; i < argTypes.length; ++i) {
          if(i > 0) {
            message.append(STRINGS[19]);
          }

          message.append(argTypes[i]);
        }
      }

      message.append(STRINGS[36]);
      throw new NoSuchConstructorException(message.toString());
    } else {
      return new JdiConstructor(constructor);
    }
  }

  @Override
  public Field getField(String name) {
    if(this.nativeType == null) {
      return null;
    } else if(!(this.nativeType instanceof ReferenceType)) {
      return null;
    } else {
      if(this.fieldsByName == null) {
        this.fieldsByName = new HashMap<>();
      } else {
        Field cached = this.fieldsByName.get(name);
        if(cached != null || this.fieldsByName.containsKey(name)) {
          return cached;
        }
      }

      com.sun.jdi.Field nativeField = ((ReferenceType)this.nativeType).fieldByName(name);
      if(nativeField == null) {
        this.fieldsByName.put(name, null);
        return null;
      } else {
        JdiField field = new JdiField(nativeField);
        this.fieldsByName.put(name, field);
        return field;
      }
    }
  }

  @Override
  public List<Field> getFields() {
    if(this.fieldCache.get(0) != null) {
      return this.fieldCache.get(0);
    } else {
      if(this.nativeType != null && this.nativeType instanceof ReferenceType) {
        ReferenceType referenceType = (ReferenceType)this.nativeType;

        List<com.sun.jdi.Field> nativeFields;
        try {
          nativeFields = ArrayLengthHelper.allFields(referenceType);
        } catch (RuntimeException e) {
          ExceptionMessages.report(e);
          return Collections.emptyList();
        }

        List<Field> fields = new ArrayList<>(nativeFields.size());

        for(com.sun.jdi.Field nativeField : nativeFields) {
          fields.add(new JdiField(nativeField));
        }

        this.fieldCache.set(0, Collections.unmodifiableList(fields));
        return this.fieldCache.get(0);
      } else {
        this.fieldCache.set(0, Collections.emptyList());
        return this.fieldCache.get(0);
      }
    }
  }

  @Override
  public List<Field> getFields(int flags) {
    boolean includeStatic = (flags & 2) != 0;
    boolean includeInstance = (flags & 1) != 0;
    if(!includeStatic && !includeInstance) {
      return Collections.emptyList();
    } else {
      boolean synthetic = (flags & 8) != 0;
      int cacheIndex = (includeStatic?0:1) + (includeInstance?0:2) + (synthetic?0:4);
      if(this.fieldCache.get(cacheIndex) != null) {
        return this.fieldCache.get(cacheIndex);
      } else {
        List<Field> allFields = this.getFields();
        if(this.fieldCache.get(0) == null) {
          return Collections.emptyList();
        } else {
          boolean allMatch = true;

          for(Field field : allFields) {
            if(!((field.isStatic() && includeStatic || !field.isStatic() && includeInstance) && (synthetic || !field.isSynthetic()))) {
              allMatch = false;
              break;
            }
          }

          List<Field> selected;
          if(allMatch) {
            selected = allFields;
          } else {
            selected = new ArrayList<>();

            for(Field field : allFields) {
              if((field.isStatic() && includeStatic || !field.isStatic() && includeInstance) && (synthetic || !field.isSynthetic())) {
                selected.add(field);
              }
            }
          }

          if(cacheIndex != 0) {
            this.fieldCache.set(cacheIndex, Collections.unmodifiableList(selected));
          }

          return this.fieldCache.get(cacheIndex);
        }
      }
    }
  }

  @Override
  public Value getFieldValue(DebugContext context, Field field) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException {
    if(!field.isStatic()) {
      String fieldName = field.getName();
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new JgrdiNoSuchFieldException(STRINGS[26] + fieldName + STRINGS[23] + typeName + STRINGS[28]);
    } else if(this.nativeType != null && this.nativeType instanceof ReferenceType) {
      try {
        com.sun.jdi.Value value = ((ReferenceType)this.nativeType).getValue((com.sun.jdi.Field)field.getNativeField());
        return new ValueWrapper(value);
      } catch (IllegalArgumentException e) {
        String fieldName = field.getName();
        String typeName = ArrayLengthHelper.typeName(this.nativeType);
        throw new JgrdiNoSuchFieldException(STRINGS[29] + fieldName + STRINGS[37] + typeName + STRINGS[6]);
      } catch (RuntimeException e) {
        ExceptionMessages.report(e);
        return new ValueWrapper(null);
      }
    } else {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new ValueIsNotAnObjectException(STRINGS[3] + typeName + STRINGS[0]);
    }
  }

  @Override
  public Value getFieldValue(DebugContext context, String name) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException {
    Field field = this.getField(name);
    if(field == null) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new JgrdiNoSuchFieldException(STRINGS[25] + name + STRINGS[30] + typeName + STRINGS[11]);
    } else {
      return this.getFieldValue(context, field);
    }
  }

  @Override
  public long getHash() {
    long hash = 0L;

    for(Method method : this.getDeclaredMethods()) {
      hash += method.getHash();
    }

    for(Field field : this.getFields(11)) {
      hash += 127L + field.getHash();
    }

    return hash;
  }

  public com.sun.jdi.Type getNativeJdiType() {
    return this.nativeType;
  }

  @Override
  public Method getMethod(DebugContext context, String name, String returnType, String[] argTypes) throws NotReferenceTypeException, JgrdiNoSuchMethodException {
    com.sun.jdi.Method method = this.findMethod(context, name, returnType, argTypes);
    if(method == null) {
      StringBuilder message = new StringBuilder(STRINGS[33] + returnType + " " + name + "");
      if(argTypes != null) {
        for(int i = 0; i < argTypes.length; ++i) {
          if(i > 0) {
            message.append(STRINGS[20]);
          }

          message.append(argTypes[i]);
        }
      }

      message.append(STRINGS[16]);
      message.append(ArrayLengthHelper.typeName(this.nativeType));
      message.append(STRINGS[11]);
      throw new JgrdiNoSuchMethodException(message.toString());
    } else {
      return new JdiMethod(method);
    }
  }

  @Override
  public Method getMethod(DebugContext context, String signature) throws NotReferenceTypeException, JgrdiNoSuchMethodException {
    com.sun.jdi.Method method = this.findConcreteMethod(context, signature);
    if(method == null) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new JgrdiNoSuchMethodException(STRINGS[10] + signature + STRINGS[24] + typeName + STRINGS[11]);
    } else {
      return new JdiMethod(method);
    }
  }

  public MethodVisibilityFilter getMetadata() {
    if(this.metadata != null) {
      return this.metadata;
    } else {
      this.metadata = new MethodVisibilityFilter(this.nativeType);
      return this.metadata;
    }
  }

  @Override
  public List<Method> getMethods() {
    if(this.methodCache.get(8) != null) {
      return this.methodCache.get(8);
    } else {
      if(this.nativeType != null && this.nativeType instanceof ReferenceType) {
        ReferenceType referenceType = (ReferenceType)this.nativeType;

        List<com.sun.jdi.Method> nativeMethods;
        try {
          nativeMethods = ArrayLengthHelper.allMethods(referenceType);
        } catch (RuntimeException e) {
          ExceptionMessages.report(e);
          return Collections.emptyList();
        }

        List<Method> methods = new ArrayList<>(nativeMethods.size());

        for(com.sun.jdi.Method nativeMethod : nativeMethods) {
          methods.add(new JdiMethod(nativeMethod));
        }

        this.methodCache.set(8, Collections.unmodifiableList(methods));
        return this.methodCache.get(8);
      } else {
        this.methodCache.set(8, Collections.emptyList());
        return this.methodCache.get(8);
      }
    }
  }

  @Override
  public List<Method> getMethods(int flags) {
    if(this.nativeType != null && this.nativeType instanceof ReferenceType) {
      boolean includeStatic = (flags & 2) != 0;
      boolean includeInstance = (flags & 1) != 0;
      if(!includeStatic && !includeInstance) {
        return Collections.emptyList();
      } else {
        boolean synthetic = (flags & 8) != 0;
        boolean declaredOnly = (flags & 4) != 0;
        int cacheIndex = (includeStatic?0:1) + (includeInstance?0:2) + (synthetic?0:4) + (declaredOnly?0:8);
        if(this.methodCache.get(cacheIndex) != null) {
          return this.methodCache.get(cacheIndex);
        } else {
          List<Method> baseMethods = declaredOnly?this.getDeclaredMethods():this.getMethods();
          if(this.methodCache.get(declaredOnly?0:8) == null) {
            return Collections.emptyList();
          } else {
            boolean allMatch = true;

            for(Method method : baseMethods) {
              if(!((method.isStatic() && includeStatic || !method.isStatic() && includeInstance) && (synthetic || !method.isSynthetic()))) {
                allMatch = false;
                break;
              }
            }

            List<Method> selected;
            if(allMatch) {
              selected = baseMethods;
            } else {
              selected = new ArrayList<>();

              for(Method method : baseMethods) {
                if((method.isStatic() && includeStatic || !method.isStatic() && includeInstance) && (synthetic || !method.isSynthetic())) {
                  selected.add(method);
                }
              }
            }

            if(cacheIndex != 0 && cacheIndex != 8) {
              this.methodCache.set(cacheIndex, Collections.unmodifiableList(selected));
            }

            return this.methodCache.get(cacheIndex);
          }
        }
      }
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  public String getName(DebugContext context) {
    if(this.cachedName != null) {
      return this.cachedName;
    } else {
      this.cachedName = ArrayLengthHelper.typeName(this.nativeType);
      return this.cachedName;
    }
  }

  @Override
  public Object getNativeType() {
    return this.nativeType;
  }

  @Override
  public List<Type> getSuperclassType(DebugContext context) throws ValueIsNotAClassObjectException {
    if(this.superclassesLoaded) {
      return this.superclasses;
    } else if(this.nativeType != null && this.nativeType instanceof ClassType) {
      ClassType superclass;
      try {
        superclass = ArrayLengthHelper.superclass((ClassType)this.nativeType);
      } catch (RuntimeException e) {
        ExceptionMessages.report(e);
        return null;
      }

      this.superclassesLoaded = true;
      if(superclass == null) {
        this.superclasses = null;
      } else {
        this.superclasses = new ArrayList<>();
        this.superclasses.add(new JdiType2(superclass));
      }

      return this.superclasses;
    } else {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new ValueIsNotAClassObjectException(STRINGS[8] + typeName + STRINGS[21]);
    }
  }

  @Override
  public int hashCode() {
    if(!this.hashComputed) {
      this.hashComputed = true;
      this.cachedHash = Objects.hashCode(this.nativeType);
    }

    return this.cachedHash;
  }

  @Override
  public Value invokeMethod(DebugContext context, Method method, Value[] args) throws ViewerException {
    if(!(this.nativeType instanceof ClassType)) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new NotReferenceTypeException(STRINGS[8] + typeName + STRINGS[34]);
    } else {
      JdiDebugContext2 debugContext = (JdiDebugContext2)context;
      com.sun.jdi.Value result = debugContext.invokeMethod((ClassType)this.nativeType, null, (com.sun.jdi.Method)method.getNativeMethod(), ValueArgs.toNativeValues(args), false);
      return result == null?null:new ValueWrapper(result);
    }
  }

  @Override
  public boolean isArray(DebugContext context) {
    return this.nativeType instanceof ArrayType;
  }

  @Override
  public boolean isEnum(DebugContext context) {
    return this.nativeType instanceof ClassType && ((ClassType)this.nativeType).isEnum();
  }

  @Override
  public boolean isClassObject(DebugContext context) {
    return this.nativeType instanceof ClassType;
  }

  @Override
  public boolean isFieldVisible(Field field, DebugContext context) {
    if(!(this.nativeType instanceof ClassType)) {
      return true;
    } else {
      Type declaringType = field.getDeclaringType(context);
      if(declaringType == null) {
        return false;
      } else {
        com.sun.jdi.Type declaringNativeType = ((JdiType2)declaringType).nativeType;
        if(!(declaringNativeType instanceof ClassType)) {
          return true;
        } else {
          String key = declaringType.getName(context) + "" + field.getName();
          if(this.visibilityCache != null) {
            Boolean cached = this.visibilityCache.get(key);
            if(cached != null) {
              return cached;
            }
          } else {
            this.visibilityCache = new HashMap<>();
          }

          ReferenceType declaringReferenceType = (ReferenceType)declaringNativeType;
          if(ArrayLengthHelper.accessKind(declaringReferenceType, this.nativeType) != AccessKind.SUPER) {
            this.visibilityCache.put(key, Boolean.TRUE);
            return true;
          } else if(((JdiField)field).isPrivate()) {
            this.visibilityCache.put(key, Boolean.FALSE);
            return false;
          } else {
            ClassType accessContext = ArrayLengthHelper.accessContext((ClassType)declaringReferenceType, (ClassType)this.nativeType);
            if(accessContext == null || ArrayLengthHelper.isAccessible(accessContext, declaringReferenceType, accessContext, (Accessible)field.getNativeField(), ModifierKind.CLASS)) {
              this.visibilityCache.put(key, Boolean.TRUE);
              return true;
            } else {
              this.visibilityCache.put(key, Boolean.FALSE);
              return false;
            }
          }
        }
      }
    }
  }

  @Override
  public boolean isInstanceOf(DebugContext context, String name) {
    return hasTypeNamed(context, this.nativeType, name);
  }

  @Override
  public boolean isInterface(DebugContext context) {
    return this.nativeType instanceof InterfaceType;
  }

  @Override
  public boolean isObject(DebugContext context) {
    return this.nativeType instanceof ReferenceType;
  }

  @Override
  public void setFieldValue(DebugContext context, Field field, Value value) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, BadArgumentException {
    if(!field.isStatic()) {
      String fieldName = field.getName();
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new JgrdiNoSuchFieldException(STRINGS[29] + fieldName + STRINGS[27] + typeName + STRINGS[15]);
    } else if(((TypeComponent)field.getNativeField()).isFinal()) {
      String fieldName = field.getName();
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new JgrdiNoSuchFieldException(STRINGS[29] + fieldName + STRINGS[27] + typeName + STRINGS[1]);
    } else if(this.nativeType != null && this.nativeType instanceof ReferenceType) {
      try {
        ((ClassType)this.nativeType).setValue((com.sun.jdi.Field)field.getNativeField(), (com.sun.jdi.Value)value.getNativeValue());
      } catch (IllegalArgumentException e) {
        String fieldName = field.getName();
        String typeName = ArrayLengthHelper.typeName(this.nativeType);
        throw new JgrdiNoSuchFieldException(STRINGS[29] + fieldName + STRINGS[22] + typeName + STRINGS[11]);
      } catch (InvalidTypeException e) {
        String errorMessage = ExceptionMessages.messageOf(e);
        throw new BadArgumentException(STRINGS[4] + errorMessage);
      } catch (ClassNotLoadedException e) {
      } catch (RuntimeException e) {
        ExceptionMessages.report(e);
      }

    } else {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new ValueIsNotAnObjectException(STRINGS[7] + typeName + STRINGS[13]);
    }
  }

  @Override
  public void setFieldValue(DebugContext context, String name, Value value) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, BadArgumentException {
    Field field = this.getField(name);
    if(field == null) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new JgrdiNoSuchFieldException(STRINGS[2] + name + STRINGS[27] + typeName + STRINGS[11]);
    } else {
      this.setFieldValue(context, field, value);
    }
  }

  @Override
  public void validate(DebugContext context) {
    if(!this.validated) {
      this.validated = true;
      if(!(this.nativeType instanceof ReferenceType)) {
        return;
      }

      ReferenceType referenceType = (ReferenceType)this.nativeType;
      if(ArrayLengthHelper.isPrepared(referenceType)) {
        return;
      }

      JdiDebugContext2 debugContext = (JdiDebugContext2)context;
      debugContext.getSession().prepareClass(referenceType.name(), debugContext.getThread());
    }

  }

  private com.sun.jdi.Method findConstructor(DebugContext context, String[] argTypes) throws NotReferenceTypeException {
    if(!(this.nativeType instanceof ClassType)) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new NotReferenceTypeException(STRINGS[8] + typeName + STRINGS[9]);
    } else {
      ClassType classType = (ClassType)this.nativeType;
      return ArrayLengthHelper.concreteMethod(classType, STRINGS[17], ValueArgs.signature(STRINGS[31], argTypes));
    }
  }

  protected com.sun.jdi.Method findMethod(DebugContext context, String name, String returnType, String[] argTypes) throws NotReferenceTypeException {
    String key = name + "" + ValueArgs.signature(returnType, argTypes);
    return this.findConcreteMethod(context, key);
  }

  protected com.sun.jdi.Method findConcreteMethod(DebugContext context, String key) throws NotReferenceTypeException {
    if(this.methodsBySignature == null) {
      this.methodsBySignature = new HashMap<>();
    } else {
      com.sun.jdi.Method cached = this.methodsBySignature.get(key);
      if(cached != null) {
        return cached;
      }
    }

    if(!(this.nativeType instanceof ReferenceType)) {
      String typeName = ArrayLengthHelper.typeName(this.nativeType);
      throw new NotReferenceTypeException(STRINGS[8] + typeName + STRINGS[12]);
    } else {
      ReferenceType searchType;
      if(this.nativeType instanceof ArrayType) {
        JdiDebugContext2 debugContext = (JdiDebugContext2)context;
        searchType = debugContext.getThread().virtualMachine().classesByName(STRINGS[35]).get(0);
      } else {
        searchType = (ReferenceType)this.nativeType;
      }

      String[] parts = key.split("");
      if(parts.length != 2) {
        return null;
      } else {
        try {
          com.sun.jdi.Method method = ((ClassType)searchType).concreteMethodByName(parts[0], parts[1]);
          this.methodsBySignature.put(key, method);
          return method;
        } catch (RuntimeException e) {
          ExceptionMessages.report(e);
          return null;
        }
      }
    }
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= 0x73;
    }

    return chars;
  }

  private static String decode(int key, char[] chars) {
    for(int i = 0; i < chars.length; ++i) {
      int mask;
      switch(i % 7) {
        case 0:
          mask = 120;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 109;
          break;
        case 3:
          mask = 16;
          break;
        case 4:
          mask = 73;
          break;
        case 5:
          mask = 103;
          break;
        default:
          mask = 115;
          break;
      }

      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }

    return new String(chars).intern();
  }

}
