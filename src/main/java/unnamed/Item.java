/*
 * Gives the variables tree everything it needs from a node: layout numbers, label, description,
 * type, options and flags. It also builds the expression that reaches the node from its parent's
 * expression. Setters let the tree place, hide and page the node. For arrays, the node shows a
 * window of elements that starts at getIndex.
 */
package unnamed;

import java.util.EnumSet;

/** The text and state of a node of the variables tree. */
public interface Item {
    /** The kind of the node, for its renderer. */
    int getKindId();

    int getWidth();

    int getIndent();

    /** The object behind the node, for equality of nodes. */
    Object getSelf();

    /** What can be done with the node. */
    EnumSet<RefKind> getOptions();

    String getLabel();

    String getDescription();

    EnumSet<WatchState> getFlags();

    /**
     * The expression that reaches this node, made from the expression reaching its parent.
     *
     * @param prev the expression of the parent, or null at the top
     * @param next the child of this node on the way down, or null at the end
     * @return the expression, or null when the node cannot be reached by one
     */
    String format(String prev, Item next);

    DisplayMarker getMarker();

    String getTypeName();

    ValueKind getValueKind();

    void setIndent(int indent);

    void setLevel(int level);

    void setHidden(boolean hidden);

    /** The number of elements of an array node, or 0. */
    int getSize();

    /** The index of the first element an array node shows. */
    int getIndex();

    /**
     * Moves the start of the element window an array node shows; getSize bounds the useful range.
     */
    void setIndex(int index);

    /** Shows the value as its text (true) or as its members (false). */
    void setViewMode(boolean asText);

    /** The value as text, or null. */
    String getValueText();
}
