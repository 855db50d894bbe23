/*
 * Reads a binary tree breadth first from its root through getLeft and getRight and lays it out for
 * a vertical drawing. readStructure collects one list of nodes per level in BTStructData. Through
 * child it links each parent to its children and records the new children in the parent's
 * BTNodeLoc; a node met a second time, by unique ID, gets only a "shared" link. layout then walks
 * those recorded children twice: first it places children before parents, then it shifts each
 * subtree right by its ancestors' offsets, and it writes the results into row and col.
 */
package solsavo.viewer.presentation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/** Draws a binary tree level by level, laid out tidily: parents centred over their children. */
abstract class SimpleBinaryTreeView extends AnimatingLinkedView {
    /** Where a node is: its level and its path from the root (L and R steps), with its children. */
    static final class BTNodeLoc {
        final int level;
        /**
         * The L and R steps from the root, empty for the root itself, so the right child of the
         * root's left child has the path LR and prints as "root LR".
         */
        final String path;
        /**
         * Set only for children read as new nodes and null for an absent or already drawn child,
         * so these fields always form a tree and layout follows only them.
         */
        NodeData<BTNodeLoc> left;
        NodeData<BTNodeLoc> right;

        BTNodeLoc(int level, String path) {
            this.level = level;
            this.path = path;
        }

        @Override
        public String toString() {
            return path.isEmpty() ? "root" : "root " + path;
        }
    }

    /** The nodes read, one list per level from the root down, each from left to right. */
    static final class BTStructData implements Iterable<NodeData<BTNodeLoc>> {
        /**
         * The index is the level; readStructure adds a level only when it holds at least one node.
         */
        final List<List<NodeData<BTNodeLoc>>> levelNodes = new ArrayList<>();
        /** After {@link #layout}: for each level, the first free column right of its last node. */
        double[] levels = new double[0];

        @Override
        public Iterator<NodeData<BTNodeLoc>> iterator() {
            return new BinaryTreeIterator(this);
        }

        /**
         * Gives each node its column (in NodeData.row, across the levels) and level (in NodeData.col): a node is
         * centred over its two children or set one column beside its only child, nodes of a level stay two
         * columns apart, and a subtree that would come too close moves right as a whole.
         */
        void layout() {
            if (levelNodes.isEmpty() || levelNodes.get(0).isEmpty()) {
                levels = new double[0];
                return;
            }
            int depth = levelNodes.size();
            levels = new double[depth];
            double[] modifier = new double[depth];
            Map<NodeData<BTNodeLoc>, LayoutNode> layoutNodes = new HashMap<>();
            // Mirrors the tree into LayoutNodes keyed by NodeData; NodeData keeps Object's
            // equality, so the keys match by identity.
            LayoutNode root = layoutNode(levelNodes.get(0).get(0), null, layoutNodes);
            // first walk, children before parents
            Deque<NodeEntry> stack = new ArrayDeque<>();
            // Each node is pushed once to reach its children and once more, marked, to be placed.
            // The right child is pushed before the left, so the left subtree is popped first and
            // every level fills from left to right.
            stack.push(new NodeEntry(root.data, false));
            while (!stack.isEmpty()) {
                NodeEntry entry = stack.pop();
                LayoutNode n = layoutNodes.get(entry.node);
                if (!entry.childrenPushed) {
                    stack.push(new NodeEntry(entry.node, true));
                    if (n.right != null) {
                        stack.push(new NodeEntry(n.right.data, false));
                    }
                    if (n.left != null) {
                        stack.push(new NodeEntry(n.left.data, false));
                    }
                    continue;
                }
                int h = n.level;
                double place;
                if (n.left == null && n.right == null) {
                    place = levels[h];
                } else if (n.left == null) {
                    place = n.right.x - 1;
                } else if (n.right == null) {
                    place = n.left.x + 1;
                } else {
                    place = (n.left.x + n.right.x) / 2;
                }
                // modifier[h] is how far a parent on this level must move right so it does not sit
                // left of the level's free column; it only grows. Example: levels[h] is 2,
                // modifier[h] is still 0 and the children centre at 1, so modifier[h] becomes 1,
                // the node goes to column 2, and its subtree moves 1 right in the second walk.
                modifier[h] = Math.max(modifier[h], levels[h] - place);
                // A leaf has no subtree to carry along, so it goes exactly to the free column.
                n.x = n.left == null && n.right == null ? place : place + modifier[h];
                // The next node on this level starts two columns further on: after a node at 3,
                // the free column is 5.
                levels[h] = n.x + 2;
                // Kept so that the second walk moves this node's children by the same amount.
                n.offset = modifier[h];
            }
            // second walk, parents before children: each subtree moves by the sum of its ancestors' offsets
            Deque<LayoutNode> todo = new ArrayDeque<>();
            Deque<Double> sums = new ArrayDeque<>();
            todo.push(root);
            sums.push(0.0);
            while (!todo.isEmpty()) {
                LayoutNode n = todo.pop();
                double sum = sums.pop();
                n.x += sum;
                n.y = n.level;
                // The tree grows downward, so the level is its main direction and goes into col,
                // while the position across it goes into row.
                n.data.row = n.x;
                n.data.col = n.level;
                for (LayoutNode child : new LayoutNode[] {n.left, n.right}) {
                    if (child != null) {
                        todo.push(child);
                        // A child inherits its parent's sum plus the parent's own offset. The
                        // first walk already added that offset to the parent's own x, so only its
                        // subtree still needs it.
                        sums.push(sum + n.offset);
                    }
                }
            }
            // Recomputes each level's free column from the final positions; taking the max keeps
            // any larger value from the first walk.
            for (int h = 0; h < depth; h++) {
                for (NodeData<BTNodeLoc> nd : levelNodes.get(h)) {
                    levels[h] = Math.max(levels[h], nd.row + 2);
                }
            }
        }

        private static LayoutNode layoutNode(NodeData<BTNodeLoc> nd, LayoutNode parent,
                Map<NodeData<BTNodeLoc>, LayoutNode> layoutNodes) {
            LayoutNode n = new LayoutNode();
            n.data = nd;
            n.parent = parent;
            n.level = nd.loc.level;
            layoutNodes.put(nd, n);
            if (nd.loc.left != null) {
                n.left = layoutNode(nd.loc.left, n, layoutNodes);
            }
            if (nd.loc.right != null) {
                n.right = layoutNode(nd.loc.right, n, layoutNodes);
            }
            return n;
        }
    }

    private final int nValues;

    SimpleBinaryTreeView(ViewerCreateData data, int nValues) {
        super(data, ROUND | VERTICAL | REVERSIBLE, true, true);
        this.nValues = nValues;
    }

    /** The root node, taken from the viewed value. */
    public abstract Value getRoot(Value container, DebugContext debug) throws ViewerException;

    public abstract Value getLeft(Value container, Value node, DebugContext debug) throws ViewerException;

    public abstract Value getRight(Value container, Value node, DebugContext debug) throws ViewerException;

    public abstract Value getNodeValue(Value container, Value node, int index, DebugContext debug)
            throws ViewerException;

    public String getNodeValueText(Value container, Value node, Value value, int index, DebugContext debug)
            throws ViewerException {
        return valueText(value, debug);
    }

    /** The label of the root (the field it is held in), or null. */
    public abstract String getRootLabel();

    /** The labels drawn on the links to left and right children; may be empty. */
    public abstract String getLeftLabel();

    public abstract String getRightLabel();

    /** The root on top, levels going down. */
    @Override
    public boolean isVertical() {
        return true;
    }

    @Override
    Iterable<? extends NodeData<?>> readStructure(Value container, DebugContext debug) throws ViewerException {
        BTStructData data = new BTStructData();
        Map<Long, NodeData<BTNodeLoc>> seen = new HashMap<>();
        Value root = getRoot(container, debug);
        // If the root is absent, or room refuses even the first node, the structure comes back
        // empty, layout is never run, and levels stays empty.
        if (!SimpleLinkedListView.present(root) || !room(0)) {
            return data;
        }
        NodeData<BTNodeLoc> rootData = readNode(container, root, new BTNodeLoc(0, ""), debug);
        rootData.label = getRootLabel();
        seen.put(rootData.id, rootData);
        List<NodeData<BTNodeLoc>> level = List.of(rootData);
        // One pass per level. It ends when a level yields no new children, and each parent's left
        // child is read before its right, so every list stays ordered left to right.
        while (!level.isEmpty()) {
            data.levelNodes.add(level);
            List<NodeData<BTNodeLoc>> next = new ArrayList<>();
            for (NodeData<BTNodeLoc> nd : level) {
                nd.loc.left = child(container, nd, getLeft(container, nd.node, debug), true, seen, next, debug);
                nd.loc.right = child(container, nd, getRight(container, nd.node, debug), false, seen, next, debug);
            }
            level = next;
        }
        data.layout();
        return data;
    }

    /** Reads a child and links it; a node already drawn is only linked to, and is not the parent's child. */
    private NodeData<BTNodeLoc> child(Value container, NodeData<BTNodeLoc> parent, Value node, boolean left,
            Map<Long, NodeData<BTNodeLoc>> seen, List<NodeData<BTNodeLoc>> next, DebugContext debug)
            throws ViewerException {
        if (!SimpleLinkedListView.present(node)) {
            return null;
        }
        String label = left ? getLeftLabel() : getRightLabel();
        // A node met again, such as one reachable from two parents, gets only a "shared" link and
        // is not read or placed a second time.
        NodeData<BTNodeLoc> known = seen.get(node.getUniqueID());
        if (known != null) {
            parent.link(known, "shared", left);
            return null;
        }
        // room is given the number of nodes read so far; when it refuses, the child is dropped and
        // gets no link.
        if (!room(seen.size())) {
            return null;
        }
        BTNodeLoc loc = new BTNodeLoc(parent.loc.level + 1, parent.loc.path + (left ? "L" : "R"));
        NodeData<BTNodeLoc> nd = readNode(container, node, loc, debug);
        parent.link(nd, label, left);
        seen.put(nd.id, nd);
        next.add(nd);
        return nd;
    }

    private NodeData<BTNodeLoc> readNode(Value container, Value node, BTNodeLoc loc, DebugContext debug)
            throws ViewerException {
        NodeData<BTNodeLoc> nd = new NodeData<>(node, loc, node.getUniqueID());
        nd.values = new Value[nValues];
        nd.texts = new String[nValues];
        for (int i = 0; i < nValues; i++) {
            nd.values[i] = getNodeValue(container, node, i, debug);
            nd.texts[i] = getNodeValueText(container, node, nd.values[i], i, debug);
        }
        return nd;
    }
}
