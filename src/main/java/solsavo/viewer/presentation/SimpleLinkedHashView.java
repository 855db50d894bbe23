/*
 * Reads a hash table bucket by bucket into LHStructData. Each bucket gets a numbered cell in
 * column 0 of its row, followed by the chain of nodes reached from it, one column each. getElement
 * gives a bucket, getFirstNode unwraps it when buckets are wrappers, and getNextNode follows the
 * chain when nodes link onward. Nodes are recognised by unique ID, so a chain that reaches a node
 * already drawn gets a "shared" link and stops. A single count of cells and nodes limits the
 * reading through room.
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

/** Draws a hash table: its bucket array as a column of cells, and each bucket's chain of nodes beside its cell. */
abstract class SimpleLinkedHashView extends AnimatingLinkedView {
    /** Where a node is: its bucket and its index in the bucket's chain, -1 for the bucket's own cell. */
    static final class LHNodeLoc {
        final int bucket;
        final int index;

        LHNodeLoc(int bucket, int index) {
            this.bucket = bucket;
            this.index = index;
        }

        @Override
        public String toString() {
            return index < 0 ? "bucket " + bucket : "bucket " + bucket + ", node " + index;
        }
    }

    /** The cells and nodes read: for each bucket a group holding its cell and a group holding its chain. */
    static final class LHStructData implements Iterable<NodeData<LHNodeLoc>> {
        final List<List<List<NodeData<LHNodeLoc>>>> buckets = new ArrayList<>();

        @Override
        public Iterator<NodeData<LHNodeLoc>> iterator() {
            return new LinkedHashIterator(this);
        }
    }

    private final int nValues;
    /**
     * When false, each bucket shows only its first node.
     */
    private final boolean hasNext;
    /**
     * When true, a bucket element is a wrapper and getFirstNode yields the chain's first node;
     * otherwise the element is that node itself.
     */
    private final boolean wrappers;

    SimpleLinkedHashView(ViewerCreateData data, int nValues, boolean hasNext, boolean wrappers) {
        super(data, ROUND | VERTICAL, false, hasNext);
        this.nValues = nValues;
        this.hasNext = hasNext;
        this.wrappers = wrappers;
    }

    /** The number of buckets. */
    public abstract int getElementCount(Value mainValue, DebugContext context) throws ViewerException;

    /** The bucket at index. */
    public abstract Value getElement(Value mainValue, int index, DebugContext context) throws ViewerException;

    /** The first node of a bucket's chain, taken from the bucket's wrapper. */
    public abstract Value getFirstNode(Value mainValue, Value shapeValue, DebugContext context) throws ViewerException;

    public abstract Value getNextNode(Value mainValue, Value nodeValue, DebugContext context) throws ViewerException;

    public abstract Value getNodeValue(Value mainValue, Value nodeValue, int arrayIndex, DebugContext context)
            throws ViewerException;

    public String getNodeValueText(Value mainValue, Value nodeValue, Value value, int arrayIndex, DebugContext context)
            throws ViewerException {
        return valueText(value, context);
    }

    /** The field holding the bucket array, drawn as its label; or null. */
    public abstract String getNodeArrayField();

    @Override
    Iterable<? extends NodeData<?>> readStructure(Value mainValue, DebugContext context) throws ViewerException {
        LHStructData data = new LHStructData();
        Map<Long, NodeData<LHNodeLoc>> seen = new HashMap<>();
        int count = 0;
        int size = getElementCount(mainValue, context);
        // room is given cells and nodes counted together; once it refuses, the remaining buckets
        // are left out, cells included.
        for (int b = 0; b < size && room(count); b++) {
            // Cells hold no node and get the id -1 - b, distinct for each bucket: bucket 0 gets -1
            // and bucket 3 gets -4.
            NodeData<LHNodeLoc> cell = new NodeData<>(null, new LHNodeLoc(b, -1), -1 - b);
            cell.cell = true;
            cell.texts = new String[] {String.valueOf(b)};
            cell.row = b;
            count++;
            if (b == 0) {
                cell.label = getNodeArrayField();
            }
            List<NodeData<LHNodeLoc>> chain = new ArrayList<>();
            // The chain list is added while still empty; List.of keeps the reference, so the nodes
            // added below show up here.
            data.buckets.add(List.of(List.of(cell), chain));
            Value bucket = getElement(mainValue, b, context);
            Value node = !SimpleLinkedListView.present(bucket) ? null
                    : wrappers ? getFirstNode(mainValue, bucket, context) : bucket;
            NodeData<LHNodeLoc> from = cell;
            // Stops at the chain's end, at a node already drawn, or when room refuses.
            while (SimpleLinkedListView.present(node) && !seen.containsKey(node.getUniqueID()) && room(count)) {
                NodeData<LHNodeLoc> nd = new NodeData<>(node, new LHNodeLoc(b, chain.size()), node.getUniqueID());
                nd.values = new Value[nValues];
                nd.texts = new String[nValues];
                for (int i = 0; i < nValues; i++) {
                    nd.values[i] = getNodeValue(mainValue, node, i, context);
                    nd.texts[i] = getNodeValueText(mainValue, node, nd.values[i], i, context);
                }
                // Column 0 holds the cell, so the first node sits at 1 and the second at 2.
                nd.col = chain.size() + 1;
                nd.row = b;
                // The first node is linked from the cell, and each later one from the node before
                // it.
                from.link(nd, "", false);
                chain.add(nd);
                seen.put(nd.id, nd);
                count++;
                from = nd;
                node = hasNext ? getNextNode(mainValue, node, context) : null;
            }
            // Only a stop at a node already drawn gets a link; when room ends the chain, nothing
            // beyond it is linked.
            if (SimpleLinkedListView.present(node) && seen.containsKey(node.getUniqueID())) {
                // the chain runs into a node already drawn, in this bucket or another
                from.link(seen.get(node.getUniqueID()), "shared", false);
            }
        }
        return data;
    }
}
