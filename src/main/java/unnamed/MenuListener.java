package unnamed;

/** A dialog that lives as long as the debug session of the debugger window. */
public interface MenuListener {
    /** The session ended: the dialog closes. */
    void cancel();

    /** The program stopped again: the dialog reads what it shows again. */
    void refresh();
}
