/*
 * Describes the view of a constructor or method that the invoke dialog lists, sorts, filters and
 * renders. getHead and getCode give the two sort keys and compareDefault the default order. getKey
 * and compareKey relate members that override each other, and isOverridden reports the outcome.
 * isVisibleIn and isAccessibleAt share the access levels 0 to 3, with 0 the most open. The
 * remaining methods give the parameter, argument and return details, the debuggable flag and the
 * source path used when the member is opened or invoked.
 */
package unnamed;

/** A constructor or method as the invoke dialog lists it. */
public interface MemberInfo extends Comparable<MemberInfo> {
    /** A type parameter or argument of a member. */
    interface Named {
        String getName();
    }

    /** The full name of the class that declares the member. */
    String getOwner();

    /** What members that override each other share: the name and the argument types. */
    String getKey();

    /** The member as shown: its name and argument types. */
    String getTypeName();

    /** The first sort key: the member's name. */
    String getHead();

    /** The second sort key: the argument types. */
    String getCode();

    /** Orders by {@link #getKey}. */
    int compareKey(MemberInfo other);

    /** The list's default order: the nearest class first, then by name. */
    int compareDefault(MemberInfo other);

    /** Whether a member of a subclass overrides this one. */
    boolean isOverridden();

    /** Whether code of the given access level (see {@link #isAccessibleAt}) sees the member. */
    boolean isVisibleIn(int level);

    /**
     * Whether the member is at least as open as the level: 0 public, 1 protected, 2 package,
     * 3 private.
     */
    boolean isAccessibleAt(int level);

    /** Whether the member has code that the debugger can stop in. */
    boolean isDebuggable();

    int getParamCount();

    Named getParam(int index);

    int getArgCount();

    Named getArg(int index);

    String getReturnType();

    /** Whether the last argument takes any number of values. */
    boolean hasOptionalArg();

    /** The path of the member's source file under its source root, or null. */
    String getSourcePath();
}
