package unnamed;

import java.awt.Component;
import java.util.List;

/** The debug session's side of the invoke dialog: it offers argument values and calls members. */
public interface ArgProvider {
    /**
     * A name for a new result of the type that no variable has yet.
     *
     * @param current the name shown now (taken if it is still free), or null
     */
    String resolveDefault(String typeName, String current);

    /** Whether members can be called now: the program stands still in a thread that may run code. */
    boolean canInvoke();

    /**
     * Calls the member with the arguments (Java expressions); the handler gets null when it is done,
     * else why it failed.
     *
     * @param typeArguments the type arguments of a generic member, or null
     * @param target the object or class the member is called on
     * @param debug whether the call stops at the breakpoints it runs into
     * @param passThrough whether the call lets the other threads run meanwhile
     * @param resultName the variable that keeps a new object, or null
     */
    void execute(MemberInfo member, String[] typeArguments, String[] arguments, Object target, boolean debug,
            boolean passThrough, String resultName, String memberName, StringHandler done, Component parent);

    /** The values offered for an argument of the member: the variables of its type. */
    List<String> listChoices(MemberInfo member, int argument);

    /** The types offered for a type parameter of the class. */
    List<String> listParamChoices(String owner, int parameter);
}
