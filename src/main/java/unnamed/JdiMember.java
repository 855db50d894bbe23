/*
 * Describes the constructors or the methods of a class in the debugged program for the invoke
 * dialog, built from JDI mirrors. membersOf walks up from the class through its superclasses and
 * makes one entry per member, with the member's distance from the starting class. Each entry
 * computes its argument labels and type-parameter names once, in the constructor. The key is the
 * name plus the argument part of the signature. membersOf uses the key to mark members that a
 * nearer class overrides, and compareKey sorts by it. The default order puts the nearest class
 * first and then sorts by display name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

/** A constructor or method of a class of the debugged program, as the invoke dialog lists it. */
final class JdiMember implements MemberInfo {
    private final Method method;
    /** How many classes up from the target's class the member is declared (0: in it). */
    private final int distance;
    /**
     * One "type name" label per argument, in declaration order.
     */
    private final List<Named> arguments = new ArrayList<>();
    private final List<Named> typeParameters = new ArrayList<>();
    /**
     * Set only by membersOf, which sees the nearer classes first.
     */
    private boolean overridden;
    /** How the member's class relates to the class it is listed for. */
    private AccessKind relation;

    private JdiMember(Method method, int distance) {
        this.method = method;
        this.distance = distance;
        // The declared argument types are always known; the names exist only when the class was
        // compiled with local-variable information.
        List<String> types = method.argumentTypeNames();
        List<String> names = new ArrayList<>();
        try {
            for (LocalVariable argument : method.arguments()) {
                names.add(argument.name());
            }
        } catch (AbsentInformationException e) {
            // Compiled without names: the arguments are numbered.
            names.clear();
        }
        for (int i = 0; i < types.size(); i++) {
            // For example, types [int, java.lang.String] with no names give "int arg0" and
            // "java.lang.String arg1".
            String label = types.get(i) + " " + (i < names.size() ? names.get(i) : "arg" + i);
            arguments.add(() -> label);
        }
        for (String name : typeParameterNames(method.genericSignature())) {
            typeParameters.add(() -> name);
        }
    }

    /**
     * The constructors of the class, or its methods and those it inherits (the nearest class first);
     * a method that a nearer class overrides is marked so.
     */
    static List<JdiMember> membersOf(ClassType type, MemberKind kind) {
        List<JdiMember> members = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        int distance = 0;
        // The distance grows by one per superclass step; the loop ends after java.lang.Object,
        // whose superclass is null.
        for (ClassType c = type; c != null; c = c.superclass(), distance++) {
            for (Method method : c.methods()) {
                // Skips compiler-generated members, static initializers and members of the other
                // kind, so a constructor list holds only constructors and a method list only
                // methods.
                if (method.isSynthetic() || method.isStaticInitializer()
                        || method.isConstructor() != (kind == MemberKind.CONSTRUCTOR)) {
                    continue;
                }
                JdiMember member = new JdiMember(method, distance);
                // A key seen earlier belongs to a nearer class, so this method is hidden behind
                // that one; static methods are never marked.
                member.overridden = !method.isStatic() && keys.contains(member.getKey());
                // The relation is taken between the declaring class c and the class the list is
                // built for.
                member.relation = ArrayLengthHelper.accessKind(c, type);
                keys.add(member.getKey());
                members.add(member);
            }
            // Constructors are not inherited, so only the starting class is read.
            if (kind == MemberKind.CONSTRUCTOR) {
                break;
            }
        }
        return members;
    }

    /** The names of the type parameters a generic signature declares ("<T:...;U:...>..."). */
    static List<String> typeParameterNames(String genericSignature) {
        if (genericSignature == null || !genericSignature.startsWith("<")) {
            return Collections.emptyList();
        }
        List<String> names = new ArrayList<>();
        // The loop counts nesting of '<' so that bounds such as "Ljava/util/List<TT;>;" do not end
        // the parameter list early. Start is -1 while inside a bound. Tracing
        // "<T:Ljava/lang/Object;U::Ljava/lang/Comparable<TT;>;>(TT;)V" gives [T, U]. U's second
        // ':', an interface bound, is ignored because start is -1. The final top-level '>' stops
        // the scan.
        int depth = 0;
        int start = 1;
        for (int i = 1; i < genericSignature.length(); i++) {
            char c = genericSignature.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                if (depth == 0) {
                    break;
                }
                depth--;
            } else if (c == ':' && depth == 0 && start >= 0) {
                names.add(genericSignature.substring(start, i));
                start = -1;
            } else if (c == ';' && depth == 0) {
                start = i + 1;
            }
        }
        return names;
    }

    Method getMethod() {
        return method;
    }

    AccessKind getRelation() {
        return relation;
    }

    @Override
    public String getOwner() {
        return method.declaringType().name();
    }

    @Override
    public String getKey() {
        // The key leaves out the return type, so "foo(ILjava/lang/String;)" matches an override
        // that narrows the return type.
        return method.name() + method.signature().substring(0, method.signature().indexOf(')') + 1);
    }

    @Override
    public String getTypeName() {
        String owner = getOwner();
        // A constructor's JDI name is "<init>", so the simple class name is used instead. "a.b.C"
        // gives "C"; a name with no dot is kept whole, since lastIndexOf returns -1 and -1 + 1 =
        // 0.
        String name = method.isConstructor() ? owner.substring(owner.lastIndexOf('.') + 1) : method.name();
        return name + "(" + getCode() + ")";
    }

    @Override
    public String getHead() {
        return method.name();
    }

    @Override
    public String getCode() {
        return String.join(", ", method.argumentTypeNames());
    }

    @Override
    public int compareKey(MemberInfo other) {
        return getKey().compareTo(other.getKey());
    }

    @Override
    public int compareDefault(MemberInfo other) {
        // Distance counts only between two JdiMembers; against any other MemberInfo the order
        // falls to the display name.
        int byDistance = other instanceof JdiMember ? Integer.compare(distance, ((JdiMember) other).distance) : 0;
        return byDistance != 0 ? byDistance : getTypeName().compareTo(other.getTypeName());
    }

    @Override
    public int compareTo(MemberInfo other) {
        int byName = getTypeName().compareTo(other.getTypeName());
        // Equal display names, such as the same signature in two classes, are ordered by the
        // declaring class.
        return byName != 0 ? byName : getOwner().compareTo(other.getOwner());
    }

    @Override
    public boolean isOverridden() {
        return overridden;
    }

    /** 0 public, 1 protected, 2 package, 3 private. */
    private int accessLevel() {
        return method.isPublic() ? 0 : method.isProtected() ? 1 : method.isPackagePrivate() ? 2 : 3;
    }

    @Override
    public boolean isVisibleIn(int level) {
        // A level admits every access at or below it: level 1 shows public and protected members.
        return accessLevel() <= level;
    }

    @Override
    public boolean isAccessibleAt(int level) {
        return accessLevel() <= level;
    }

    @Override
    public boolean isDebuggable() {
        // Native and abstract methods have no bytecode, so they never have line locations to stop
        // at.
        if (method.isNative() || method.isAbstract()) {
            return false;
        }
        try {
            return !method.allLineLocations().isEmpty();
        } catch (AbsentInformationException e) {
            return false;
        }
    }

    @Override
    public int getParamCount() {
        // These count the generic type parameters; the argument counts are below.
        return typeParameters.size();
    }

    @Override
    public Named getParam(int index) {
        return typeParameters.get(index);
    }

    @Override
    public int getArgCount() {
        return arguments.size();
    }

    @Override
    public Named getArg(int index) {
        return arguments.get(index);
    }

    @Override
    public String getReturnType() {
        return method.returnTypeName();
    }

    @Override
    public boolean hasOptionalArg() {
        return method.isVarArgs();
    }

    @Override
    public String getSourcePath() {
        ReferenceType type = method.declaringType();
        try {
            // The null stratum asks for the default stratum. A class with no source information
            // gives null instead of an exception.
            return type.sourcePaths(null).get(0);
        } catch (AbsentInformationException | IndexOutOfBoundsException e) {
            return null;
        }
    }
}
