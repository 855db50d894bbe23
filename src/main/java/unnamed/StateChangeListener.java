package unnamed;

/** Told when a toggle state changes, so that menu items showing it follow. */
interface StateChangeListener {
    /** Brings the selection of the items up to date with the state. */
    void syncSelected();

    /** The state's owner is going away. */
    void onDismiss();
}
