/*
 * Tests the viewer host with dynamic proxies in place of the debugger. The value proxy only knows
 * its text. The session proxy runs each posted task at once with a fixed context and keeps the
 * state listeners, so tests can fire stop and exit events themselves. A recording viewer logs
 * every callback, so the order build, state, gui, configure, destroy can be checked. The host
 * queues its work on the event thread, so tests drain that queue with empty invokeAndWait calls
 * before asserting.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solsavo.Viewer;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/** The window that hosts a viewer, the subviewer of the selected value, and the choice of a viewer. */
class ViewersHostTest {
    /**
     * Every method of this proxy context returns null; it is only compared by identity, to check
     * that the session's context reaches the viewer.
     */
    private static final DebugContext CONTEXT = (DebugContext) Proxy.newProxyInstance(
            ViewersHostTest.class.getClassLoader(), new Class<?>[] {DebugContext.class}, (p, m, a) -> null);

    /** A value whose string form is text; it is an object, not an array. */
    private static Value value(String text) {
        return (Value) Proxy.newProxyInstance(ViewersHostTest.class.getClassLoader(), new Class<?>[] {Value.class},
                (p, m, a) -> switch (m.getName()) {
                    // The no-argument toString gives value plus the text, while toString(context),
                    // which viewers call, gives the bare text, so the log shows state v.
                    case "toString" -> a == null ? "value " + text : text;
                    case "isObject" -> true;
                    case "isArray", "isNull" -> false;
                    case "getType" -> null;
                    // Any other call throws, so a test fails if the host asks more of a value than
                    // these methods.
                    default -> throw new UnsupportedOperationException(m.getName());
                });
    }

    /** A session that runs each task at once and keeps its state listeners. */
    private static Scheduler session(List<StateListener> listeners) {
        return (Scheduler) Proxy.newProxyInstance(ViewersHostTest.class.getClassLoader(),
                new Class<?>[] {Scheduler.class}, (p, m, a) -> switch (m.getName()) {
                    // Tasks run on the calling thread at once, so an update finishes within the
                    // call that posts it.
                    case "postTask" -> ((Task) a[0]).execute(CONTEXT);
                    case "addStateListener" -> listeners.add((StateListener) a[0]);
                    // Removals are tracked so the test can see the host unregister when the
                    // session ends.
                    case "removeStateListener" -> listeners.remove(a[0]);
                    default -> throw new UnsupportedOperationException(m.getName());
                });
    }

    /** Records the calls of its host and keeps one setting. */
    static class RecordingViewer implements Viewer {
        final List<String> calls = new ArrayList<>();
        ViewerInitData host;
        Element restored;
        int setting;

        @Override
        public void build(ViewerInitData initData, Element element) {
            host = initData;
            restored = element;
            initData.setMainPanel(new JPanel(), 0);
            calls.add("build");
        }

        @Override
        public void configure() {
            calls.add("configure");
        }

        @Override
        public void updateState(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext context)
                throws ViewerException {
            assertSame(CONTEXT, context);
            // Logs the value's text, marked reset when the host says so; only the first update
            // after opening is a reset.
            calls.add("state " + valueData.getValue().toString(context) + (updateData.isReset() ? " reset" : ""));
            updateData.changeIndexes("i");
        }

        @Override
        public void updateGui() {
            calls.add("gui");
        }

        @Override
        public boolean toXML(Document document, Element element) {
            element.setAttribute("setting", String.valueOf(setting));
            // Returns true only for a nonzero setting; the test sets 3 before asking the host to
            // save.
            return setting != 0;
        }

        @Override
        public void destroy() {
            calls.add("destroy");
        }
    }

    @Test
    void hostRunsUpdatesInTheSessionAndKeepsTheViewerSettings() throws Exception {
        // Skipped without a display, because the host opens a window.
        assumeFalse(GraphicsEnvironment.isHeadless());
        List<StateListener> listeners = new ArrayList<>();
        List<Viewer> stored = new ArrayList<>();
        RecordingViewer viewer = new RecordingViewer();
        ViewerInitDataImpl[] host = new ViewerInitDataImpl[1];
        SwingUtilities.invokeAndWait(() -> {
            // stored::add collects the viewer the host hands on when the viewer's settings change.
            host[0] = new ViewerInitDataImpl(session(listeners), value("v"), null, "list", null, false, true,
                    "Test: list", null, stored::add);
            host[0].open(viewer, null);
        });
        // The event queue runs in order, so an empty task queued now returns only after the host's
        // pending events have run.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of("build", "state v reset", "gui"), viewer.calls);
        // The host registered exactly one state listener with the session.
        assertEquals(1, listeners.size());

        // the program stops again: the value is read again, with the index expressions the viewer set
        listeners.get(0).stateChanged(new Event(null, CONTEXT));
        SwingUtilities.invokeAndWait(() -> { });
        // Calls 3 and 4 follow the three logged on opening, and this second update is not a reset.
        assertEquals("state v", viewer.calls.get(3));
        assertEquals("gui", viewer.calls.get(4));

        viewer.setting = 3;
        // host is the init data the viewer got in build; its stateChanged passes the viewer to
        // stored and then logs configure as call 5.
        viewer.host.stateChanged();
        assertSame(viewer, stored.get(0));
        assertEquals("configure", viewer.calls.get(5));

        JPanel sub = new JPanel();
        SwingUtilities.invokeAndWait(() -> viewer.host.setSubviewPanel(sub, SubviewerPosition.BOTTOM));
        assertNotNull(sub.getParent());
        // A null panel takes the subview panel out again, so it has no parent afterwards.
        SwingUtilities.invokeAndWait(() -> viewer.host.setSubviewPanel(null, SubviewerPosition.BOTTOM));
        assertEquals(null, sub.getParent());

        // the session ends: the window closes and the viewer is released
        listeners.get(0).stateExited(new Event(null, null));
        SwingUtilities.invokeAndWait(() -> { });
        // The queue is drained twice so that work queued during the first round has also run
        // before destroy is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("destroy", viewer.calls.get(viewer.calls.size() - 1));
        // Closing also removed the host's listener from the session.
        assertTrue(listeners.isEmpty());
    }

    @Test
    void subviewerShowsTheSelectedValuesText() throws Exception {
        DefaultSubViewer sub = new DefaultSubViewer(new RecordingViewer(), null);
        // The label shows node 2, and the text area shows the value's text with the suffix
        // appended.
        sub.setValue(value("abc"), CONTEXT, " (cut)", "node 2", true);
        SwingUtilities.invokeAndWait(() -> { });
        JPanel panel = (JPanel) sub.getComponent();
        assertEquals("node 2", ((JLabel) panel.getComponent(0)).getText());
        JTextArea text = (JTextArea) ((JScrollPane) panel.getComponent(1)).getViewport().getView();
        assertEquals("abc (cut)", text.getText());
        // A null value with a null suffix clears the text area to empty.
        sub.setValue(null, CONTEXT, null, " ", false);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("", text.getText());
    }

    /** A viewer of the given priority. */
    private static ViewerRoot ranked(int priority) {
        // The update methods throw because choosing a viewer only asks for its priority.
        return new ViewerRoot(true) {
            @Override
            public void buildGui(JPanel holder) {
                holder.add(new JLabel(String.valueOf(priority)));
            }

            @Override
            public int getPriority(ViewerPriorityData data) {
                return priority;
            }

            @Override
            public String getViewName() {
                return "ranked " + priority;
            }

            @Override
            public void updateState(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void updateGui() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Test
    void theViewerOfHighestPriorityIsChosenAndNoneBelowZero() {
        ViewerPriorityData data = new ViewerPriorityData(value("v"));
        ViewerRoot two = ranked(2);
        // The highest priority wins: among 1, 2 and 0, the viewer ranked 2 is returned, checked by
        // identity.
        assertSame(two, ViewerRegistry.choose(List.of(ranked(1), two, ranked(0)), data));
        // A negative priority rules a viewer out, so a list holding only -1 gives null, while
        // priority 0 still counts.
        assertEquals(null, ViewerRegistry.choose(List.of(ranked(-1)), data));
        assertFalse(ViewerRegistry.choose(List.of(ranked(0)), data) == null);
    }
}
