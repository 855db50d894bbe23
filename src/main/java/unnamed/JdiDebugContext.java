/*
 * Adds what a JDI frame context needs on top of the viewer's debug context: a way to release it, a
 * binding for the object tree, and two lists of the static member names of its class.
 */
package unnamed;

/** The debug context of a stack frame of a source-level back end; it holds resources until closed. */
public interface JdiDebugContext extends solsavo.viewer.jgrdi.DebugContext {
    void close();

    /** The value a node of the object tree is bound to in this context, or null when there is none. */
    RawValue getBinding();

    /** Names of the static members that a member listing shows: those the context's class declares. */
    java.util.List<String> getEntries();

    /** Names of the static members that a listing of all shows: inherited ones too. */
    java.util.List<String> getAllEntries();
}
