package unnamed;

/** The debug context of a stack frame of a source-level back end; it holds resources until closed. */
public interface JdiDebugContext {
    void close();
}
