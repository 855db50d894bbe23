/*
 * Reads a linked list into LLStructData by following getNext from getFirst. It stops at the end,
 * at a node already read (by unique ID), or when room refuses. A stop at a node already read
 * becomes a plain link when the flags expect a circular list, and a "cycle" link otherwise; with
 * DOUBLY, each node's previous node is then linked from its start side. Labels come last: the
 * first node gets its field, and the last node's label is added to a node already read, or else
 * that node is read into a second list of its own.
 */
package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Draws a linked list: the chain of nodes from the first one by the forward links, with the backward links of a
 * doubly linked list, labels on the first and last node, and the last node apart when the chain does not reach it.
 */
abstract class SimpleLinkedListView extends AnimatingLinkedView {
    /** Link flags: the nodes have backward links; the last node links to the first; the first to the last. */
    static final int DOUBLY = 1;
    /**
     * Bits that the constructor and readStructure test one by one with &.
     */
    static final int LAST_TO_FIRST = 4;
    static final int FIRST_TO_LAST = 8;

    /** Where a node is: in which list (0 the chain, 1 the separate last node) and at which index. */
    static final class LLNodeLoc {
        /**
         * 0 for the chain and 1 for the separately read last node; this is also the node's row.
         */
        final int list;
        final int index;

        LLNodeLoc(int list, int index) {
            this.list = list;
            this.index = index;
        }

        @Override
        public String toString() {
            return list == 0 ? "node " + index : "last node, not reached from the first";
        }
    }

    /** The nodes read, one list per chain. */
    static final class LLStructData implements Iterable<NodeData<LLNodeLoc>> {
        final List<List<NodeData<LLNodeLoc>>> nodeLists = new ArrayList<>();

        @Override
        public Iterator<NodeData<LLNodeLoc>> iterator() {
            return new LinkedListIterator(this);
        }
    }

    private final int linkFlags;
    private final int nValues;

    SimpleLinkedListView(ViewerCreateData data, int linkFlags, String[] labels, int nValues) {
        super(data, ROUND | VERTICAL | REVERSIBLE, (linkFlags & DOUBLY) != 0, true);
        this.linkFlags = linkFlags;
        this.nValues = nValues;
        this.valueLabels = labels;
    }

    /** The first node, taken from the viewed value. */
    public abstract Value getFirst(Value container, DebugContext debug) throws ViewerException;

    /** The label of the first node (the field it is held in), or null. */
    public abstract String getFirstNodeField();

    /** The label of the last node (the field it is held in), or null when the last node is not held apart. */
    public abstract String getLastLabel();

    public abstract Value getLast(Value container, DebugContext debug) throws ViewerException;

    public abstract Value getNext(Value container, Value node, DebugContext debug) throws ViewerException;

    /** The node before node, or null when the nodes have no backward links. */
    public abstract Value getPrevious(Value container, Value node, DebugContext debug) throws ViewerException;

    public abstract Value getNodeValue(Value container, Value node, int index, DebugContext debug)
            throws ViewerException;

    public String getNodeValueText(Value container, Value node, Value value, int index, DebugContext debug)
            throws ViewerException {
        return valueText(value, debug);
    }

    /**
     * Both a missing Value and one holding null count as absent; the tree and hash views use this
     * check too.
     */
    static boolean present(Value value) {
        return value != null && !value.isNull();
    }

    @Override
    Iterable<? extends NodeData<?>> readStructure(Value container, DebugContext debug) throws ViewerException {
        LLStructData data = new LLStructData();
        List<NodeData<LLNodeLoc>> chain = new ArrayList<>();
        // The chain is always the first list, even when no node is read.
        data.nodeLists.add(chain);
        Map<Long, NodeData<LLNodeLoc>> seen = new HashMap<>();
        Value node = getFirst(container, debug);
        NodeData<LLNodeLoc> last = null;
        // seen.size() is the number of nodes read so far, all of them in the chain.
        while (present(node) && !seen.containsKey(node.getUniqueID()) && room(seen.size())) {
            NodeData<LLNodeLoc> nd = readNode(container, node, new LLNodeLoc(0, chain.size()), 0, debug);
            if (last != null) {
                // Forward links leave from the node's end side, hence false.
                last.link(nd, "", false);
            }
            chain.add(nd);
            seen.put(nd.id, nd);
            last = nd;
            node = getNext(container, node, debug);
        }
        if (last != null && present(node) && seen.containsKey(node.getUniqueID())) {
            // a link back into the chain: expected from the last to the first node of a circular list only
            NodeData<LLNodeLoc> target = seen.get(node.getUniqueID());
            // Example with LAST_TO_FIRST: A, B, C and back to A gives a plain link from C to A,
            // while A, B, C and back to B is marked "cycle" because B is not the first node.
            boolean expected = (linkFlags & LAST_TO_FIRST) != 0 && target == chain.get(0);
            last.link(target, expected ? "" : "cycle", false);
        }
        if ((linkFlags & DOUBLY) != 0) {
            for (NodeData<LLNodeLoc> nd : chain) {
                Value previous = getPrevious(container, nd.node, debug);
                // A previous node that was not read gets no link.
                if (present(previous) && seen.containsKey(previous.getUniqueID())) {
                    NodeData<LLNodeLoc> target = seen.get(previous.getUniqueID());
                    boolean wraps = nd == chain.get(0);
                    // Only the first node's previous link wraps around; it is marked "cycle"
                    // unless FIRST_TO_LAST says a link from the first to the last node is
                    // expected.
                    nd.link(target, wraps && (linkFlags & FIRST_TO_LAST) == 0 ? "cycle" : "", true);
                }
            }
        }
        if (!chain.isEmpty()) {
            chain.get(0).label = getFirstNodeField();
        }
        String lastLabel = getLastLabel();
        if (lastLabel != null) {
            Value tail = getLast(container, debug);
            if (present(tail) && seen.containsKey(tail.getUniqueID())) {
                NodeData<LLNodeLoc> nd = seen.get(tail.getUniqueID());
                // The tail may already carry a label, as the first node of a one-node list does,
                // so the last label is appended after it.
                nd.label = nd.label == null ? lastLabel : nd.label + ", " + lastLabel;
            } else if (present(tail) && room(seen.size())) {
                NodeData<LLNodeLoc> nd = readNode(container, tail, new LLNodeLoc(1, 0), 1, debug);
                // One column past the chain: after three nodes at columns 0 to 2, the tail goes to
                // column 3, in row 1.
                nd.col = chain.size();
                nd.label = lastLabel;
                data.nodeLists.add(List.of(nd));
            }
        }
        return data;
    }

    private NodeData<LLNodeLoc> readNode(Value container, Value node, LLNodeLoc loc, int row, DebugContext debug)
            throws ViewerException {
        NodeData<LLNodeLoc> nd = new NodeData<>(node, loc, node.getUniqueID());
        nd.values = new Value[nValues];
        nd.texts = new String[nValues];
        for (int i = 0; i < nValues; i++) {
            nd.values[i] = getNodeValue(container, node, i, debug);
            nd.texts[i] = getNodeValueText(container, node, nd.values[i], i, debug);
        }
        // The index along the chain is the column; row is 0 for the chain and 1 for the separate
        // tail.
        nd.col = loc.index;
        nd.row = row;
        return nd;
    }
}
