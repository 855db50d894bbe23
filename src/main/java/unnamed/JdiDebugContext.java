package unnamed;

/** The debug context of a stack frame of a source-level back end; it holds resources until closed. */
public interface JdiDebugContext extends solsavo.viewer.jgrdi.DebugContext {
    void close();

    /** The value a node of the object tree is bound to in this context, or null when there is none. */
    RawValue getBinding();

    /** Names of the static members a member listing shows. */
    java.util.List<String> getEntries();

    /** Names of all the members a member listing shows. */
    java.util.List<String> getAllEntries();
}
