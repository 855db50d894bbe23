/*
 * Tests the structures behind the binary tree, linked hash and array views. node and ids build and
 * read NodeData, and randomTree builds trees level by level in the form the tree view reads. The
 * layout test runs 200 random trees and checks every node against the placement rules: column is
 * the depth, nodes of a level at least 2 rows apart, and parents placed over their children.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** Iteration over the node data of the structure views, and the layouts of trees and array cells. */
class ViewersStructureTest {
    private static <T> NodeData<T> node(T loc, long id) {
        // The first NodeData argument is left null; none of these tests reads it.
        return new NodeData<>(null, loc, id);
    }

    /**
     * Gathers the ids in iteration order, so the assertions check both which nodes are visited and
     * in what order.
     */
    private static List<Long> ids(Iterable<? extends NodeData<?>> nodes) {
        List<Long> ids = new ArrayList<>();
        for (NodeData<?> nd : nodes) {
            ids.add(nd.id);
        }
        return ids;
    }

    @Test
    void binaryTreeIteratorWalksLevelNodesWhateverTheLayoutArray() {
        SimpleBinaryTreeView.BTStructData data = new SimpleBinaryTreeView.BTStructData();
        data.levelNodes.add(List.of(node(new SimpleBinaryTreeView.BTNodeLoc(0, ""), 1)));
        // The empty middle level must be passed over without ending the iteration.
        data.levelNodes.add(List.of());
        data.levelNodes.add(List.of(node(new SimpleBinaryTreeView.BTNodeLoc(2, "LL"), 2),
                node(new SimpleBinaryTreeView.BTNodeLoc(2, "RR"), 3)));
        // not laid out: levels is still empty, yet all nodes are visited
        assertEquals(List.of(1L, 2L, 3L), ids(data));
    }

    @Test
    void linkedHashIteratorSkipsEmptyBucketsAndGroups() {
        // buckets holds a list of groups for each bucket, and each group holds nodes; the iterator
        // goes bucket by bucket, then group by group.
        SimpleLinkedHashView.LHStructData data = new SimpleLinkedHashView.LHStructData();
        data.buckets.add(List.of());
        data.buckets.add(List.of(List.of(), List.of(node(new SimpleLinkedHashView.LHNodeLoc(1, 0), 7))));
        data.buckets.add(List.of(List.of(), List.of()));
        data.buckets.add(List.of(List.of(node(new SimpleLinkedHashView.LHNodeLoc(3, -1), -4)),
                List.of(node(new SimpleLinkedHashView.LHNodeLoc(3, 0), 8), node(new SimpleLinkedHashView.LHNodeLoc(3, 1), 9))));
        // Ids follow bucket then group order, whatever their value; -4 comes first in bucket 3
        // because its group is listed first.
        assertEquals(List.of(7L, -4L, 8L, 9L), ids(data));
        SimpleLinkedHashView.LHStructData empty = new SimpleLinkedHashView.LHStructData();
        empty.buckets.add(List.of(List.of()));
        // A bucket whose only group is empty yields nothing.
        assertFalse(empty.iterator().hasNext());
    }

    /** Builds a random tree of n nodes, level by level as the view reads it. */
    private static SimpleBinaryTreeView.BTStructData randomTree(Random random, int n) {
        SimpleBinaryTreeView.BTStructData data = new SimpleBinaryTreeView.BTStructData();
        NodeData<SimpleBinaryTreeView.BTNodeLoc> root = node(new SimpleBinaryTreeView.BTNodeLoc(0, ""), 0);
        List<NodeData<SimpleBinaryTreeView.BTNodeLoc>> level = List.of(root);
        // count is both the next id and the number of nodes made so far, so ids run 0, 1, 2 and so
        // on in breadth-first order.
        int count = 1;
        while (!level.isEmpty()) {
            // A level is stored before its children are made; the loop stops on the first level
            // with no children, so no empty level is stored.
            data.levelNodes.add(level);
            List<NodeData<SimpleBinaryTreeView.BTNodeLoc>> next = new ArrayList<>();
            for (NodeData<SimpleBinaryTreeView.BTNodeLoc> nd : level) {
                for (boolean left : new boolean[] {true, false}) {
                    // Each child slot is filled with chance 2 in 3 while fewer than n nodes exist,
                    // so a tree has between 1 and n nodes.
                    if (count < n && random.nextInt(3) > 0) {
                        SimpleBinaryTreeView.BTNodeLoc loc = new SimpleBinaryTreeView.BTNodeLoc(nd.loc.level + 1,
                                nd.loc.path + (left ? "L" : "R"));
                        NodeData<SimpleBinaryTreeView.BTNodeLoc> child = node(loc, count++);
                        if (left) {
                            // Links the child into its parent's location, which the layout checks
                            // read as loc.left and loc.right.
                            nd.loc.left = child;
                        } else {
                            nd.loc.right = child;
                        }
                        next.add(child);
                    }
                }
            }
            level = next;
        }
        return data;
    }

    @Test
    void treeLayoutKeepsLevelsApartAndParentsOverTheirChildren() {
        // The fixed seed makes all 200 rounds repeat the same trees on every run.
        Random random = new Random(42);
        for (int round = 0; round < 200; round++) {
            SimpleBinaryTreeView.BTStructData data = randomTree(random, 1 + random.nextInt(40));
            data.layout();
            // After layout there is exactly one entry in levels for each stored level.
            assertEquals(data.levelNodes.size(), data.levels.length);
            for (int h = 0; h < data.levelNodes.size(); h++) {
                List<NodeData<SimpleBinaryTreeView.BTNodeLoc>> level = data.levelNodes.get(h);
                for (int i = 0; i < level.size(); i++) {
                    NodeData<SimpleBinaryTreeView.BTNodeLoc> nd = level.get(i);
                    assertEquals(h, nd.col, 0.0);
                    if (i > 0) {
                        // Nodes in one level must stand at least 2 rows apart; 1e-9 allows for
                        // rounding.
                        assertTrue(nd.row >= level.get(i - 1).row + 2 - 1e-9, "nodes of a level overlap");
                    }
                    SimpleBinaryTreeView.BTNodeLoc loc = nd.loc;
                    if (loc.left != null && loc.right != null) {
                        // Example: children at rows 2 and 6 put the parent at row 4.
                        assertEquals((loc.left.row + loc.right.row) / 2, nd.row, 1e-9);
                    } else if (loc.left != null) {
                        // A left child alone puts the parent one row after it, and a right child
                        // alone one row before it.
                        assertEquals(loc.left.row + 1, nd.row, 1e-9);
                    } else if (loc.right != null) {
                        assertEquals(loc.right.row - 1, nd.row, 1e-9);
                    }
                    assertTrue(nd.row >= 0);
                }
            }
        }
    }

    @Test
    void emptyTreeHasNoLevels() {
        SimpleBinaryTreeView.BTStructData data = new SimpleBinaryTreeView.BTStructData();
        data.layout();
        assertEquals(0, data.levels.length);
        // An empty tree lays out with no levels and no nodes to visit.
        assertFalse(data.iterator().hasNext());
    }

    @Test
    void arrayCellsFollowEachOtherAndShareTheirCrossSize() {
        Dimension[] contents = {new Dimension(10, 12), new Dimension(30, 20), new Dimension(5, 12)};
        // With padding 2 on each side and a start of 7: the widths 10, 30 and 5 become cells of
        // 14, 34 and 9, so the offsets are 7, 21 and 55.
        LayoutCache across = SimplePresentationArrayView.ArrayState.layoutCells(contents, 2, false, 7);
        assertEquals(7, across.cellOffsets[0]);
        assertEquals(7 + 14, across.cellOffsets[1]);
        assertEquals(7 + 14 + 34, across.cellOffsets[2]);
        for (Dimension d : across.cellSizes) {
            // Every cell takes the largest height plus the padding: 20 + 4 = 24.
            assertEquals(24, d.height);
        }
        // The total width is the last offset plus the last cell: 55 + 9 = 64.
        assertEquals(7 + 14 + 34 + 9, across.totalWidth);
        assertEquals(7 + 24, across.totalHeight);

        // Laid out downward, the heights 12, 20 and 12 give cells 16, 24 and 16, and all cells
        // share the largest width plus the padding: 30 + 4 = 34.
        LayoutCache down = SimplePresentationArrayView.ArrayState.layoutCells(contents, 2, true, 7);
        assertEquals(7 + 16, down.cellOffsets[1]);
        assertEquals(34, down.cellSizes[2].width);
        assertEquals(7 + 16 + 24 + 16, down.totalHeight);
    }

    @Test
    void listStructureTakesTheFirstNodeLabelFromItsWrapperExpression() {
        // The field is the last name of a dotted path, trimmed; a call such as first() or an empty
        // text gives null.
        assertEquals("head", list("list.head").getWrapperField());
        assertEquals("first", list(" first ").getWrapperField());
        assertNull(list("list.first()").getWrapperField());
        assertNull(list("").getWrapperField());
        // Text of only blanks counts as empty.
        assertTrue(GenericLinkedView.isEmptyExpression("  "));
        GenericLinkedView.HashTableStructureType hash = new GenericLinkedView.HashTableStructureType("t.length",
                "", "node.next", "t[index]", "node.value", null, "table", null);
        // With these arguments, wrappers comes out false.
        assertFalse(hash.wrappers);
    }

    private static GenericLinkedView.ListStructureType list(String wrapper) {
        // The wrapper text is the fifth argument; all the others stay the same in every call.
        return new GenericLinkedView.ListStructureType("node.next", null, "node.value", "", wrapper, "", null, null);
    }
}
