/*
 * Thin static wrappers over JDI mirror calls, which turn the checked or unsupported-operation
 * exceptions of some calls into neutral results (0, null or an empty list). Built on these,
 * accessKind, accessContext and isAccessible apply the Java rules for how a declaring type relates
 * to another type and whether a member can be reached, walking superclass chains and
 * superinterface trees. compareTypes orders types by hierarchy depth and then by name. A type's
 * package is the text before the last dot of its name.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.Value;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Static accessors of JDI mirrors, for the debugger's adapters, thread items and evaluator. */
public final class ArrayLengthHelper {
    private ArrayLengthHelper() {
    }

    public static int length(ArrayReference array) {
        return array.length();
    }

    public static Type typeOf(Value value) {
        // A null Value stands for Java null and has no type; typeName turns that null type into
        // the text "null".
        return value == null ? null : value.type();
    }

    public static ReferenceType typeOf(ObjectReference object) {
        return object.referenceType();
    }

    /** Name of a type; "null" for the type of the null value. */
    public static String typeName(Type type) {
        return type == null ? "null" : type.name();
    }

    public static String typeNameOf(Value value) {
        return typeName(typeOf(value));
    }

    public static String typeNameOf(LocalVariable variable) {
        return variable.typeName();
    }

    public static int frameCount(ThreadReference thread) {
        try {
            return thread.frameCount();
        } catch (IncompatibleThreadStateException e) {
            // frameCount throws when the thread is not suspended; returning 0 lets callers treat
            // it as having no frames.
            return 0;
        }
    }

    /** Whether the class has been initialized in the debugged VM (its static state can be used). */
    public static boolean isLoaded(ReferenceType type) {
        return type.isInitialized();
    }

    public static boolean isPrepared(ReferenceType type) {
        return type.isPrepared();
    }

    public static ClassType superclass(ClassType type) {
        return type.superclass();
    }

    public static ClassType nextSuperclass(ClassType type) {
        // Gives exactly the same result as superclass.
        return superclass(type);
    }

    public static List<InterfaceType> allInterfaces(ClassType type) {
        return type.allInterfaces();
    }

    public static List<InterfaceType> superinterfaces(InterfaceType type) {
        return type.superinterfaces();
    }

    public static List<com.sun.jdi.Field> allFields(ReferenceType type) {
        return type.allFields();
    }

    public static List<Method> allMethods(ReferenceType type) {
        return type.allMethods();
    }

    public static List<Method> declaredMethods(ReferenceType type) {
        return type.methods();
    }

    public static Method concreteMethod(ClassType type, String name, String signature) {
        return type.concreteMethodByName(name, signature);
    }

    /** Component type of an array type, or null when that class is not loaded yet. */
    public static Type componentType(ArrayType type) {
        try {
            return type.componentType();
        } catch (ClassNotLoadedException e) {
            // The component class may not be loaded yet in the debugged VM; callers get null and
            // can fall back to componentTypeName.
            return null;
        }
    }

    public static String componentTypeName(ArrayType type) {
        return type.componentTypeName();
    }

    public static boolean sameType(Type a, Type b) {
        // Objects.equals counts two null types, the type of the null value, as the same.
        return Objects.equals(a, b);
    }

    public static String nameOf(TypeComponent component) {
        return component.name();
    }

    public static String signatureOf(TypeComponent component) {
        return component.signature();
    }

    public static String declaringTypeOf(TypeComponent component) {
        return component.declaringType().name();
    }

    public static long getUniqueId(ObjectReference object) {
        return object.uniqueID();
    }

    public static int getStatus(ThreadReference thread) {
        return thread.status();
    }

    public static String getThreadName(ThreadReference thread) {
        return thread.name();
    }

    public static boolean isAtBreakpoint(ThreadReference thread) {
        return thread.isAtBreakpoint();
    }

    /** Monitors the thread holds; empty when it is running or the VM cannot tell. */
    public static List<ObjectReference> getOwnedMonitors(ThreadReference thread) {
        try {
            return thread.ownedMonitors();
        } catch (IncompatibleThreadStateException | UnsupportedOperationException e) {
            // Thrown when the thread is not suspended or the VM cannot report monitors.
            return Collections.emptyList();
        }
    }

    /** Monitor the thread waits for, or null. */
    public static ObjectReference getContendedMonitor(ThreadReference thread) {
        try {
            return thread.currentContendedMonitor();
        } catch (IncompatibleThreadStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    public static String threadGroupName(ThreadGroupReference group) {
        return group.name();
    }

    /** How {@code declaring} relates to {@code type}: the same class, a superclass, a subclass, an interface... */
    public static AccessKind accessKind(ReferenceType declaring, Type type) {
        // Primitive types and the null type have no class relation, so they give NOT_APPLICABLE
        // before any comparison.
        if (!(type instanceof ReferenceType)) {
            return AccessKind.NOT_APPLICABLE;
        }
        if (declaring.equals(type)) {
            return AccessKind.CLASS;
        }
        if (type instanceof ClassType && declaring instanceof ClassType) {
            // SUPER means declaring lies on the superclass chain of type; SUB is the reverse.
            if (isSubclass((ClassType) type, (ClassType) declaring)) {
                return AccessKind.SUPER;
            }
            if (isSubclass((ClassType) declaring, (ClassType) type)) {
                return AccessKind.SUB;
            }
        } else if (type instanceof ClassType && declaring instanceof InterfaceType) {
            // allInterfaces includes interfaces inherited through superclasses, so any class that
            // implements declaring, directly or not, counts.
            if (((ClassType) type).allInterfaces().contains(declaring)) {
                return AccessKind.INTERFACE;
            }
        } else if (type instanceof InterfaceType && declaring instanceof ClassType) {
            if (((ClassType) declaring).allInterfaces().contains(type)) {
                return AccessKind.IMPLEMENTATION;
            }
        } else if (type instanceof InterfaceType && declaring instanceof InterfaceType) {
            // Checked in both directions, each a recursive search of superinterfaces.
            if (extendsInterface((InterfaceType) type, (InterfaceType) declaring)) {
                return AccessKind.INTERFACE;
            }
            if (extendsInterface((InterfaceType) declaring, (InterfaceType) type)) {
                return AccessKind.SUB_INTERFACE;
            }
        }
        // Unrelated types, including an interface and a class that does not implement it.
        return AccessKind.NONE;
    }

    /**
     * First class on the superclass chain from {@code type} up to (not including) {@code declaring} that lies in
     * another package than {@code declaring}; null when all lie in its package.
     */
    public static ClassType accessContext(ClassType declaring, ClassType type) {
        String declaringPackage = packageOf(declaring);
        // Example: declaring p.A and type q.C extends p.B extends p.A returns q.C, whose package q
        // differs; if type equals declaring, the loop never runs and the result is null.
        for (ClassType current = type; current != null && !current.equals(declaring); current = current.superclass()) {
            if (!packageOf(current).equals(declaringPackage)) {
                return current;
            }
        }
        return null;
    }

    /** Whether {@code member} of {@code declaring} may be used from code of class {@code from}. */
    public static boolean isAccessible(ClassType from, ReferenceType declaring, ClassType qualifier, Accessible member,
                                       ModifierKind kind) {
        if (member.isPublic()) {
            return true;
        }
        if (member.isPrivate()) {
            // Only the declaring class itself matches, compared by equals.
            return declaring.equals(from);
        }
        boolean samePackage = packageOf(from).equals(packageOf(declaring));
        if (member.isProtected()) {
            // Besides the same package, the subclass test is made on the qualifier class, and a
            // null qualifier fails it because the walk in isSubclass stops at once.
            return samePackage || (declaring instanceof ClassType && isSubclass(qualifier, (ClassType) declaring));
        }
        // Package-private members are reached only from the same package.
        return samePackage;
    }

    /** Orders types by their depth in the class hierarchy (superclasses first), then by name. */
    public static int compareTypes(Type a, Type b) {
        int depthA = depth(a);
        int depthB = depth(b);
        if (depthA != depthB) {
            // Example: java.lang.Object has depth 0 and a direct subclass depth 1, so Object sorts
            // first; ties fall back to comparing names.
            return Integer.compare(depthA, depthB);
        }
        return FileNameUtils.compareNames(typeName(a), typeName(b));
    }

    private static int depth(Type type) {
        int depth = 0;
        if (type instanceof ClassType) {
            // Counts superclasses, not the class itself; interfaces, arrays and primitives always
            // get 0.
            for (ClassType current = ((ClassType) type).superclass(); current != null; current = current.superclass()) {
                depth++;
            }
        }
        return depth;
    }

    private static boolean isSubclass(ClassType type, ClassType ancestor) {
        // Starts at the type itself, so a class counts as its own subclass.
        for (ClassType current = type; current != null; current = current.superclass()) {
            if (current.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    private static boolean extendsInterface(InterfaceType type, InterfaceType ancestor) {
        // Searches superinterfaces depth first and never matches the type itself.
        for (InterfaceType parent : type.superinterfaces()) {
            if (parent.equals(ancestor) || extendsInterface(parent, ancestor)) {
                return true;
            }
        }
        return false;
    }

    private static String packageOf(ReferenceType type) {
        String name = type.name();
        int dot = name.lastIndexOf('.');
        // Example: "java.util.List" gives "java.util", a name without a dot gives the empty
        // package, and "a.B$C" gives "a".
        return dot < 0 ? "" : name.substring(0, dot);
    }
}
