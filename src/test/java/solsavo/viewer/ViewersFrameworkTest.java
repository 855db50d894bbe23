/*
 * Tests index expressions, the viewer anchor and the info text. context builds a DebugContext from
 * two dynamic proxies, so expressions can be evaluated without a debugged VM. The other tests
 * drive IndexItem, Anchor and ViewerInfo directly and check their results.
 */
package solsavo.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

/** Index expressions of the viewers, and the anchor that keeps a viewer's corner in place. */
class ViewersFrameworkTest {
    /** A context in which the names of the map evaluate to their ints and every other expression fails. */
    static DebugContext context(Map<String, Integer> ints) {
        // Only evaluate is implemented; any other call throws, so a test fails if the code under
        // test uses more of DebugContext.
        return (DebugContext) Proxy.newProxyInstance(ViewersFrameworkTest.class.getClassLoader(),
                new Class<?>[] {DebugContext.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("evaluate")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    // The first argument is taken as the expression text and looked up in the map.
                    Integer i = ints.get((String) args[0]);
                    if (i == null) {
                        // The exception message becomes the item's error text, as "unknown: bad"
                        // below shows.
                        throw new ViewerException("unknown: " + args[0]);
                    }
                    // Every call on this Value returns the Integer, so only methods whose result
                    // is an int or an Integer can be used on it.
                    Value value = (Value) Proxy.newProxyInstance(ViewersFrameworkTest.class.getClassLoader(),
                            new Class<?>[] {Value.class}, (p, m, a) -> i);
                    return new ValueAndType(value, null, false);
                });
    }

    @Test
    void indexExpressionsSplitAtTopLevelCommas() {
        // Commas split only outside brackets and parentheses; each item is trimmed and the empty
        // item between ",," is dropped.
        assertEquals(List.of("i", "f(a, b)", "x[j, k]", "n - 1"), IndexItem.split(" i, f(a, b),, x[j, k] ,n - 1"));
        // An unclosed parenthesis keeps the rest of the text as one item.
        assertEquals(List.of("g(a"), IndexItem.split("g(a"));
        assertTrue(IndexItem.split(" , ").isEmpty());
    }

    @Test
    void indexItemsAreEvaluatedComparedAndCollatedToTheirElements() {
        // Three items come back although the third fails; its index is -1.
        List<IndexItem> first = IndexItem.evalIndexExpressions("i, j, bad", null, context(Map.of("i", 2, "j", 5)));
        assertEquals(3, first.size());
        assertEquals(2, first.get(0).getIndex());
        // With no earlier list to compare with, nothing counts as changed.
        assertFalse(first.get(0).isChanged());
        assertEquals(-1, first.get(2).getIndex());
        assertEquals("unknown: bad", first.get(2).getError());

        List<IndexItem> second = IndexItem.evalIndexExpressions("i, j", first, context(Map.of("i", 3, "j", 5)));
        // i went from 2 to 3, so it changed; j stayed 5.
        assertTrue(second.get(0).isChanged());
        assertFalse(second.get(1).isChanged());

        // With a first index of 2 and 4 rows, item i (2) falls into row 0 and j (5) into row 3, so
        // rows 1 and 2 stay empty.
        List<List<IndexItem>> rows = IndexItem.collate(first, 2, 4);
        assertEquals(4, rows.size());
        assertEquals("i", rows.get(0).get(0).getExpression());
        assertTrue(rows.get(1).isEmpty());
        assertEquals("j", rows.get(3).get(0).getExpression());
        // the failed item points at no element
        assertEquals(2, rows.stream().mapToInt(List::size).sum());
        // A null expression text gives an empty list, not an exception.
        assertTrue(IndexItem.evalIndexExpressions(null, null, context(Map.of())).isEmpty());
    }

    @Test
    void anchorKeepsItsCornerWhenTheSizeChanges() {
        Rectangle old = new Rectangle(100, 50, 200, 80);
        Dimension size = new Dimension(300, 120);
        Rectangle[] placed = new Rectangle[1];
        // The lambda records the bounds passed to it, so each assertion reads what resize placed.
        Anchor.AnchorComponent target = (x, y, w, h) -> placed[0] = new Rectangle(x, y, w, h);
        Anchor.TOP_LEFT.resize(target, old, size);
        assertEquals(new Rectangle(100, 50, 300, 120), placed[0]);
        Anchor.TOP_RIGHT.resize(target, old, size);
        // TOP_RIGHT keeps the right edge 100 + 200 = 300, so x becomes 300 - 300 = 0.
        assertEquals(new Rectangle(0, 50, 300, 120), placed[0]);
        Anchor.BOTTOM_LEFT.resize(target, old, size);
        // BOTTOM_LEFT keeps the bottom edge 50 + 80 = 130, so y becomes 130 - 120 = 10.
        assertEquals(new Rectangle(100, 10, 300, 120), placed[0]);
    }

    @Test
    void viewerInfoEscapesItsLines() {
        ViewerInfo info = new ViewerInfo();
        // With no lines added, the text is null.
        assertNull(info.getText());
        info.add("left: a<b");
        // The text starts with <html>, < is escaped to &lt;, and each line ends in <br>.
        assertEquals("<html>left: a&lt;b<br>", info.getText());
    }
}
