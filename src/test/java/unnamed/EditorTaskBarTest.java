/*
 * Shows fake windows on the task bar and drives its buttons and system menu. setFrameShown adds or
 * removes one SplitButton per window; the shared action listener reads the button's window and
 * toggles it between iconified and restored. The system menu acts on whichever button was set as
 * its target and deselects it when it closes. FakeFrame records every state change and every
 * bring-to-front in order, so each test can check the exact sequence.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;

/** The task bar: a button per shown window, and what clicking it or its system menu does. */
class EditorTaskBarTest {

    /** A window that records what is done to it. */
    static final class FakeFrame implements InternalFrame {
        final List<String> calls = new ArrayList<>();
        /**
         * Starts NORMAL, so the first click on an active window iconifies it.
         */
        WindowState state = WindowState.NORMAL;
        boolean active;

        @Override
        public String getTitle() {
            return "Chart";
        }

        @Override
        public String getTooltip() {
            return "chart window";
        }

        @Override
        public boolean isArmed() {
            // The active flag drives isArmed, and isPressed is true only while the window is
            // iconified.
            return active;
        }

        @Override
        public boolean isPressed() {
            return state == WindowState.ICONIFIED;
        }

        @Override
        public Icon createIcon(int width, int height, Icon old) {
            return old;
        }

        @Override
        public WindowState getWindowState() {
            return state;
        }

        @Override
        public EnumSet<WindowState> getAllowedStates() {
            return EnumSet.allOf(WindowState.class);
        }

        @Override
        public void setWindowState(WindowState newState) {
            calls.add(newState.name());
            state = newState;
        }

        @Override
        public void refresh() {
            // Bringing the window to the front is recorded as "front".
            calls.add("front");
        }
    }

    /**
     * Searches nested containers too, since the buttons need not be direct children of the bar.
     */
    private static List<SplitButton> buttons(Container c) {
        List<SplitButton> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof SplitButton) {
                found.add((SplitButton) child);
            } else if (child instanceof Container) {
                found.addAll(buttons((Container) child));
            }
        }
        return found;
    }

    @Test
    void oneButtonPerShownWindow() {
        TitleBarMenu bar = new TitleBarMenu();
        FakeFrame frame = new FakeFrame();
        bar.setFrameShown(frame, true);
        // Showing the same window twice still leaves one button, and hiding it removes that
        // button.
        bar.setFrameShown(frame, true);
        assertEquals(1, buttons(bar).size());
        assertEquals("Chart", buttons(bar).get(0).getText());
        bar.setFrameShown(frame, false);
        assertEquals(0, buttons(bar).size());
    }

    @Test
    void clickIconifiesTheActiveWindowAndRestoresOthers() {
        TitleBarMenu bar = new TitleBarMenu();
        FakeFrame frame = new FakeFrame();
        bar.setFrameShown(frame, true);
        SplitButton button = buttons(bar).get(0);
        frame.active = true;
        // The listener is static and finds the window through the event's source button.
        TitleBarMenu.actionListener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "x"));
        assertEquals(List.of("ICONIFIED"), frame.calls);
        frame.active = false;
        // A click on an inactive window restores it to NORMAL and then brings it to the front,
        // adding two entries after "ICONIFIED".
        TitleBarMenu.actionListener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "x"));
        assertEquals(List.of("ICONIFIED", "NORMAL", "front"), frame.calls);
    }

    @Test
    void systemMenuActsOnItsTargetAndReleasesIt() {
        TitleBarMenu bar = new TitleBarMenu();
        FakeFrame frame = new FakeFrame();
        bar.setFrameShown(frame, true);
        SplitButton button = buttons(bar).get(0);
        // The button is forced to look selected so the test can show that closing the menu clears
        // it.
        button.setSelectedOverride(true);
        bar.systemMenu.setTarget(button);
        TitleBarMenu.maximizeItem.doClick(0);
        // Maximize acts on the target's window, recording "MAXIMIZED" and then "front".
        assertEquals(List.of("MAXIMIZED", "front"), frame.calls);
        bar.systemMenu.popupMenuWillBecomeInvisible(null);
        assertTrue(!button.isSelected());
    }
}
