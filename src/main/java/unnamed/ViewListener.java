package unnamed;

/** What the graphical view of a document tells its window. */
interface ViewListener {
    /** The document was changed. */
    void contentChanged();

    /** Shows a message in the window's status line; null hides it. */
    void showMessage(String message, String detail, boolean highlight);

    /** The view was bound to another debug session, or to none. */
    void contextChanged();
}
