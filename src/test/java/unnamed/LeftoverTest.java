/*
 * Drives the preview editor's bound key actions directly and checks where its viewport ends up and
 * which EditorEvent each move reports to the window callbacks. The editor is filled through format
 * and placed in a sized scroll pane so there is room to scroll. The unit increment for one line is
 * read from the editor itself, so the expected positions follow its font.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

/** The theme preview's Ctrl+Up, Ctrl+Down and Ctrl+Home move its view by lines and tell the window holding it. */
class LeftoverTest {
    /**
     * Filled only by onChange, in the order the events arrive.
     */
    private final List<EditorEvent> moves = new ArrayList<>();

    /**
     * Window callbacks that ignore everything but onChange and report the editor as read-only.
     */
    private final EditorCallbacks window = new EditorCallbacks() {
        @Override
        public void onChange(EditorEvent event) {
            moves.add(event);
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public Component getFocusedComponent() {
            return null;
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onFocusChanged(Component component, boolean focused) {
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public String getStatusText() {
            return null;
        }

        @Override
        public boolean isBusy() {
            return false;
        }
    };

    private static void press(JComponent editor, int key) {
        // Finds the action bound to Ctrl plus the key while focused and runs it straight away, so
        // no real key event or focus is needed.
        Object name = editor.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
        Action action = editor.getActionMap().get(name);
        action.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, String.valueOf(name)));
    }

    @Test
    void previewKeysStepItsViewAndTellTheWindow() {
        ThemePreviewEditorImpl editor = new ThemePreviewEditorImpl(null, window, true, false, "preview");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            text.append("line ").append(i).append('\n');
        }
        char[] chars = text.toString().toCharArray();
        // format loads the 100 lines along with a zeroed flags array of the same length.
        editor.format(chars, new char[chars.length], chars.length, null, false, false);
        JScrollPane scroll = new JScrollPane(editor);
        scroll.setSize(300, 100);
        scroll.doLayout();
        JViewport viewport = scroll.getViewport();
        viewport.setSize(300, 100);
        // A 100-pixel view over the much taller editor leaves room to move down; the view size is
        // taken after the text is loaded.
        viewport.setViewSize(editor.getPreferredSize());
        // A move up within 300 ms of the last one asks whether this is a Mac, which this test keeps out of.
        ThemePreviewEditorImpl.lastUpTime = 0;
        // The scroll step for one line, read from the editor for the current view.
        int line = editor.getScrollableUnitIncrement(viewport.getViewRect(), SwingConstants.VERTICAL, 1);

        press(editor, KeyEvent.VK_DOWN);
        press(editor, KeyEvent.VK_DOWN);
        // Each Ctrl+Down moves the view down by exactly one line.
        assertEquals(2 * line, viewport.getViewPosition().y);
        press(editor, KeyEvent.VK_UP);
        assertEquals(line, viewport.getViewPosition().y);
        press(editor, KeyEvent.VK_HOME);
        // Ctrl+Home returns to the top and is reported as ZERO.
        assertEquals(0, viewport.getViewPosition().y);
        assertEquals(List.of(EditorEvent.DOWN, EditorEvent.DOWN, EditorEvent.UP, EditorEvent.ZERO), moves);
    }
}
