package unnamed;

/** Told when the selection of a text area changes. */
public interface SelectionListener {
    /** The selection now spans from start to end; both are equal when nothing is selected. */
    void selectionChanged(int start, int end);
}
