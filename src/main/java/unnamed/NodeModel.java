/*
 * States what the variables tree needs from a node's value: array size, the shown window of
 * elements, and text versus member view.
 */
package unnamed;

/**
 * The debug session's side of a node of the variables tree: the value the node stands for.
 * Equal models stand for the same value.
 */
public interface NodeModel {
    /** The number of elements of an array value, or 0. */
    int getSize();

    /** The index of the first element shown of an array value. */
    int getIndex();

    /**
     * Sets the first array element shown, which getIndex then returns.
     */
    void setIndex(int index);

    /** Shows the value as its text (true) or as its members (false). */
    void setViewMode(boolean asText);

    /** The value as text, or null when it has none. */
    String getValueText();
}
