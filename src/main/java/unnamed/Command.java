package unnamed;

/** The place a run command is for: the document or tool window that gave it. */
public interface Command {
    /** What the window is known by, or null. */
    String getTag();
}
