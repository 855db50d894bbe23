/*
 * Holds what a view's readStructure collects about one drawn node and its outgoing links. The
 * reader creates it with its value, place and id, fills values and texts, links it to other nodes,
 * and sets col and row for the drawing.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.jgrdi.Value;

/**
 * A node of a drawn data structure: the node object, its place in the structure (loc), the texts drawn in it,
 * the nodes it links to, and its place in the drawing's grid and in pixels.
 */
class NodeData<T> {
    /** The node object; null for a drawn array cell. */
    final Value node;
    /**
     * The place record of the view that read it, such as a tree level and path, or a bucket and
     * chain index.
     */
    final T loc;
    /** Identifies the node from one update to the next, for animation and selection. */
    final long id;
    /** The values of the node's value slots and their texts. */
    Value[] values;
    /**
     * The drawn text of each value slot, in the same order and of the same length as values.
     */
    String[] texts;
    /** Lines of the node's own fields ("name = value") when they are shown embedded, else null. */
    List<String> fields;
    /** The label drawn above the node with an arrow to it, e.g. the field holding the first node; or null. */
    String label;
    /** Drawn as a square cell of an array rather than as a node. */
    boolean cell;
    /**
     * Three parallel lists that link keeps the same length, so entry i of each describes the same
     * outgoing link.
     */
    final List<NodeData<T>> targets = new ArrayList<>();
    final List<String> targetLabels = new ArrayList<>();
    /** For each link, whether it leaves from the node's start compartment (prev, left) rather than its end. */
    final List<Boolean> startLinks = new ArrayList<>();
    /** Place in the grid: column along the structure's main direction, row across it. */
    double col;
    double row;
    /** Place in pixels, set by the layout. */
    Rectangle bounds;

    NodeData(Value node, T loc, long id) {
        this.node = node;
        this.loc = loc;
        this.id = id;
    }

    /** Adds a link to target, with a label drawn beside it (may be empty). */
    void link(NodeData<T> target, String label, boolean fromStart) {
        targets.add(target);
        // A null label is stored as empty, so targetLabels never holds null.
        targetLabels.add(label == null ? "" : label);
        startLinks.add(fromStart);
    }
}
