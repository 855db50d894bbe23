/*
 * Checks the models behind the debugger window without a running VM. Items are dynamic proxies
 * whose format method chains a parent's expression onto their own name, so tree states can be
 * built by hand and their expressions traced. Proxies of the session and panel interfaces record
 * the calls the views make, so each test can show what a view asked for rather than how it draws.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The models under the debugger window's views and dialogs. */
class DebugUiModelTest {
    /** An item whose expression is its parent's plus ".name" (or the name at the top). */
    private static Item item(String name, ValueKind kind) {
        // The proxy answers only the Item methods these tests reach; any other method returns
        // null, which callers must tolerate.
        return (Item) Proxy.newProxyInstance(Item.class.getClassLoader(), new Class<?>[] {Item.class}, (p, m, a) -> {
            switch (m.getName()) {
            case "format":
                // A null name makes format return null whatever the parent passed; a null parent
                // gives the bare name, so "b" under "a" formats as "a.b".
                return name == null ? null : a[0] == null ? name : a[0] + "." + name;
            case "getValueKind":
                return kind;
            case "getOptions":
                return EnumSet.of(RefKind.VALUE_VIEW);
            case "toString":
                return name;
            // Identity hash and equality keep each proxy distinct, so two items with the same name
            // never count as equal in a tree or map.
            case "hashCode":
                return System.identityHashCode(p);
            case "equals":
                return p == a[0];
            default:
                return null;
            }
        });
    }

    @Test
    void listModelShowsTheRootsChildren() {
        ItemModel<String> model = new ItemModel<>();
        List<String> heard = new ArrayList<>();
        model.addListDataListener(new javax.swing.event.ListDataListener() {
            @Override
            public void intervalAdded(javax.swing.event.ListDataEvent e) {
                heard.add("added");
            }

            @Override
            public void intervalRemoved(javax.swing.event.ListDataEvent e) {
                heard.add("removed");
            }

            @Override
            public void contentsChanged(javax.swing.event.ListDataEvent e) {
                heard.add("changed");
            }
        });
        // Replacing the list reports one contents change rather than separate added and removed
        // intervals; this setItems call and the later null one make the two "changed" entries.
        model.setItems(List.of("main:3", "run:10"));
        assertEquals(2, model.getSize());
        assertEquals("run:10", model.getElementAt(1));
        assertEquals(List.of("main:3", "run:10"), model.getItems());
        assertEquals(2, model.getChildCount(model.getRoot()));
        // Null is taken as an empty list: the size drops to 0 and no exception is thrown.
        model.setItems(null);
        assertEquals(0, model.getSize());
        assertEquals(List.of("changed", "changed"), heard);
    }

    @Test
    void primitivesAreLeavesAndOthersWaitForTheirChildren() {
        ItemState<Item> root = new ItemState<>(item("frame", ValueKind.OBJECT), null, true, true);
        // Setting children marks the state as loaded, which isLoaded then reports.
        root.setChildren(List.of(item("i", ValueKind.PRIMITIVE), item("list", ValueKind.OBJECT)));
        assertTrue(root.isLoaded());
        assertTrue(root.isExpandedAtStart());
        ItemState<?> i = (ItemState<?>) root.getChildAt(0);
        ItemState<?> list = (ItemState<?>) root.getChildAt(1);
        assertTrue(i.isLeaf());
        // An object whose children have not been set is not yet a leaf, so the tree still offers
        // to expand it.
        assertFalse(list.isLeaf());
        // Once its children are known, an empty list turns the object into a leaf.
        list.setChildren(List.of());
        assertTrue(list.isLeaf());
    }

    @Test
    void typedTextGoesToTheEditHandlerNotIntoTheTree() {
        ItemModel<Item> model = new ItemModel<>(item("x", ValueKind.PRIMITIVE), null, true, false);
        List<String> typed = new ArrayList<>();
        model.setEditHandler((path, text) -> typed.add(text));
        Object before = model.getRootState().getItem();
        // The typed text reaches the edit handler as the new value, and the root state still holds
        // the same item object afterwards.
        model.valueForPathChanged(new TreePath(model.getRoot()), "42");
        assertEquals(List.of("42"), typed);
        assertSame(before, model.getRootState().getItem());
    }

    @Test
    void expressionJoinsTheItemsOfThePath() {
        // The root holds no item, and the expression skips it: c's path formats as "a", then
        // "a.b", then "a.b.c".
        ItemState<Item> root = new ItemState<>(null, null, true, true);
        ItemState<Item> a = new ItemState<>(item("a", ValueKind.OBJECT), root, true, false);
        ItemState<Item> b = new ItemState<>(item("b", ValueKind.OBJECT), a, true, false);
        ItemState<Item> c = new ItemState<>(item("c", ValueKind.PRIMITIVE), b, true, false);
        assertEquals("a.b.c", ViewerPanel.getExpression(new TreePath(c.getPath())));
        // The middle item's format returns null, so the expression for anything below it is null
        // as well.
        ItemState<Item> hidden = new ItemState<>(item(null, ValueKind.OBJECT), a, true, false);
        ItemState<Item> below = new ItemState<>(item("d", ValueKind.PRIMITIVE), hidden, true, false);
        assertNull(ViewerPanel.getExpression(new TreePath(below.getPath())));
    }

    @Test
    void codecWritesEveryTextOnOneLineAndReadsItBack() {
        Codec codec = Codec.getInstance();
        // The text holds a backslash, newline, tab, carriage return and NUL, each of which the
        // encoding has to escape and restore.
        String text = "cmd \\x\n\targ\r\0end";
        String line = codec.encode(text);
        assertFalse(line.contains("\n") || line.contains("\t") || line.contains("\0"));
        assertEquals(text, codec.decode(line));
        // An unknown escape and a backslash with nothing after it both make decode return null
        // instead of throwing.
        assertNull(codec.decode("bad\\q"));
        assertNull(codec.decode("ends\\"));
    }

    @Test
    void settingsTextsSplitIntoLines() {
        // CRLF, a lone CR and LF all split lines, and the trailing newline leaves no empty last
        // element.
        assertArrayEquals(new String[] {"a", "b", "c"}, NameMatcher.splitLines("a\r\nb\rc\n"));
        assertEquals(0, NameMatcher.splitLines("").length);
    }

    @Test
    void typeParametersOfGenericSignatures() {
        // Only the names before each ':' inside the leading angle brackets count; "T::" is a type
        // with an interface bound, so the name is still "T".
        assertEquals(List.of("T"), JdiMember.typeParameterNames("<T:Ljava/lang/Object;>(TT;)V"));
        assertEquals(List.of("K", "V"),
                JdiMember.typeParameterNames("<K:Ljava/lang/Object;V:Ljava/lang/Object;>()V"));
        assertEquals(List.of("T"), JdiMember.typeParameterNames("<T::Ljava/lang/Comparable<TT;>;>(TT;)V"));
        // A signature with no leading '<', or no signature at all, gives an empty list.
        assertEquals(List.of(), JdiMember.typeParameterNames("(I)V"));
        assertEquals(List.of(), JdiMember.typeParameterNames(null));
    }

    @Test
    void closingADialogForgetsItsMenuListener() {
        List<Object> removed = new ArrayList<>();
        // Records the argument of every removeMenuListener call; all other panel calls do nothing.
        DebugPanelListener panel = (DebugPanelListener) Proxy.newProxyInstance(DebugPanelListener.class.getClassLoader(),
                new Class<?>[] {DebugPanelListener.class}, (p, m, a) -> {
                    if (m.getName().equals("removeMenuListener")) {
                        removed.add(a[0]);
                    }
                    return null;
                });
        MenuListener listener = new MenuListener() {
            @Override
            public void cancel() {
                removed.add("cancel");
            }

            @Override
            public void refresh() {
                removed.add("refresh");
            }
        };
        // Closing the dialog removes its listener from the panel without calling cancel or refresh
        // on it, so the recorded list holds only the listener.
        new DialogWindowListener(this, panel, listener).windowClosed(new WindowEvent(new JDialog(), WindowEvent.WINDOW_CLOSED));
        assertEquals(List.of(listener), removed);
    }

    @Test
    void breakpointTableShowsAndSwitchesTheSessionsBreakpoints() throws Exception {
        List<Object[]> breakpoints = List.of(new Object[] {"Main:3", true}, new Object[] {"Main.run()", false});
        List<StateListener> listeners = new ArrayList<>();
        List<String> switched = new ArrayList<>();
        // The fake session stays running, returns two breakpoints as name and enabled pairs, and
        // records each change of their enabled flag.
        ProjectContext session = (ProjectContext) Proxy.newProxyInstance(ProjectContext.class.getClassLoader(),
                new Class<?>[] {ProjectContext.class}, (p, m, a) -> {
                    switch (m.getName()) {
                    case "addStateListener":
                        // The ternary returns null either way; it only lets the add run inside a
                        // return statement.
                        return listeners.add((StateListener) a[0]) ? null : null;
                    case "isRunning":
                        return true;
                    case "getBreakpoints":
                        return breakpoints;
                    case "setBreakpointEnabled":
                        return switched.add(a[0] + "=" + a[1]) ? null : null;
                    default:
                        // Default interface methods run their own bodies through invokeDefault;
                        // any other method returns null.
                        return m.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(p, m, a) : null;
                    }
                });
        BreakpointTable table = new BreakpointTable();
        table.setSession(session);
        // The table registered a state listener in setSession; firing it makes the table reload
        // the session's breakpoints.
        listeners.get(0).stateChanged(new Event(session, null));
        // An empty task waits until everything already queued on the event thread has run, so the
        // reload is done before the row checks.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, table.getRowCount());
        assertEquals("Main.run()", table.getValueAt(1, 0));
        assertTrue(table.isCellEditable(0, 1));
        // Switching row 0's check box off calls setBreakpointEnabled with the row index and the
        // new value, recorded as "0=false".
        table.setValueAt(false, 0, 1);
        assertEquals(List.of("0=false"), switched);
    }
}
