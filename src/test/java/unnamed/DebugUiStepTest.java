/*
 * Drives the step actions against a real scrolled list and reads the viewport's top edge
 * afterwards. setUp builds 100 rows of 10 pixels in a 100-pixel viewport, so the view is 1000
 * pixels tall, shows ten rows, and its top can go from 0 to 900. Each step moves that top by one
 * row height, and the last test shows which input maps carry the key bindings.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The step actions move the view of a scrolled list a line up, a line down, or back to its start. */
class DebugUiStepTest {
    private JList<String> list;
    private JViewport viewport;
    private StepControl control;

    @BeforeEach
    void setUp() {
        String[] lines = new String[100];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "line " + i;
        }
        list = new JList<>(lines);
        list.setFixedCellHeight(10);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setSize(new Dimension(200, 100));
        scroll.doLayout();
        viewport = scroll.getViewport();
        viewport.setSize(200, 100);
        // The view size is set by hand because no layout pass runs on a component that is never
        // shown.
        viewport.setViewSize(list.getPreferredSize());
        control = new StepControl(list);
        // A move up within 300 ms of the last one asks whether this is a Mac, which these tests keep out of.
        StepControl.lastUpTime = 0;
    }

    private int top() {
        return viewport.getViewPosition().y;
    }

    @Test
    void downUpAndZeroMoveByLines() {
        new DownAction(control).actionPerformed(new ActionEvent(list, 0, "down"));
        new DownAction(control).actionPerformed(new ActionEvent(list, 0, "down"));
        // Two steps down at 10 pixels each put the top at 20; one up brings it back to 10.
        assertEquals(20, top());
        new ThrottledUpAction(control).actionPerformed(new ActionEvent(list, 0, "up"));
        assertEquals(10, top());
        new ZeroAction(control).actionPerformed(new ActionEvent(list, 0, "zero"));
        assertEquals(0, top());
    }

    @Test
    void viewStaysWithinItsContent() {
        new ThrottledUpAction(control).actionPerformed(new ActionEvent(list, 0, "up"));
        // A step up at the very top stays at 0 instead of going negative.
        assertEquals(0, top());
        // Two hundred steps would move 2000 pixels, but the top stops at 1000 − 100 = 900, where
        // the last row touches the bottom.
        for (int i = 0; i < 200; i++) {
            control.step(EditorEvent.DOWN);
        }
        assertEquals(list.getPreferredSize().height - viewport.getExtentSize().height, top());
    }

    @Test
    void keysAreBoundToTheActions() {
        // Ctrl+Down is bound in the list's own focused map, while StepBindings puts Ctrl+Up in the
        // panel's window-wide map.
        Object name = list.getInputMap(JComponent.WHEN_FOCUSED)
                .get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK));
        assertTrue(list.getActionMap().get(name) instanceof DownAction);
        JComponent root = new javax.swing.JPanel();
        new StepBindings(root);
        Object up = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .get(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK));
        assertTrue(root.getActionMap().get(up) instanceof ArySelectUpAction);
    }
}
