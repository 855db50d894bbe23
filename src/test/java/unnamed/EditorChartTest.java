/*
 * Builds the main window's action router and tool frames on the event thread and checks how they
 * work together. A frame registered with the router is listed in its Window menu until an
 * unregister that comes after the frame is disposed. A frame closed by the user is hidden and
 * disposed, and the tool bar choice in the router's menu flips one flag shared by all frames.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The data of the line chart and the main window's parts of the chart and the other tool windows. */
class EditorChartTest {

    @Test
    void chartStaysInTheWindowMenuUntilItCloses() throws Exception {
        // One-element arrays carry the objects out of the lambdas run on the event thread.
        ActionRouter[] router = new ActionRouter[1];
        BaseFrame[] chart = new BaseFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            router[0] = new ActionRouter();
            chart[0] = new BaseFrame(null, null, 0, null, 1, -1);
            chart[0].pack();
        });
        int key = chart[0].getWindowKey();
        int items = router[0].windowMenu.getItemCount();
        router[0].register("Chart", chart[0], key);
        // Unregistering a frame that is still not disposed keeps its menu item, so the count stays
        // one above the start.
        router[0].unregister(chart[0], key);
        // Waits for the menu update queued on the event thread before counting.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(items + 1, router[0].windowMenu.getItemCount(), "listed while only inactive");
        chart[0].dispose();
        // After dispose the same unregister removes the item, and the count is back to where it
        // started.
        router[0].unregister(chart[0], key);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(items, router[0].windowMenu.getItemCount());
        router[0].dispose();
    }

    @Test
    void floatingToolWindowClosedByTheUserGoesAway() throws Exception {
        BaseFrame[] window = new BaseFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new BaseFrame(null, null, 0, null, 1, -1);
            window[0].initState();
            window[0].finishInit();
            // Closing with false after a full init hides the frame and releases it, so it is
            // neither visible nor displayable.
            window[0].handleClose(false);
        });
        assertFalse(window[0].isVisible());
        assertFalse(window[0].isDisplayable());
    }

    @Test
    void toolBarChoiceOfTheMainWindowIsWhatToolWindowsRead() throws Exception {
        ActionRouter[] router = new ActionRouter[1];
        SwingUtilities.invokeAndWait(() -> router[0] = new ActionRouter());
        JMenuItem choice = Arrays.stream(router[0].windowMenu.getMenuComponents()).map(c -> (JMenuItem) c)
                .filter(i -> i.getText().startsWith("Tool Bars")).findFirst().orElseThrow();
        boolean before = BaseFrame.isToolbarVisible();
        // The choice flips the flag that BaseFrame keeps for every frame; the finally block clicks
        // again so later tests see the old value.
        choice.doClick();
        try {
            assertEquals(!before, BaseFrame.isToolbarVisible());
        } finally {
            choice.doClick();
            router[0].dispose();
        }
        assertTrue(BaseFrame.isToolbarVisible() == before);
        // Disposing the router also makes it no longer displayable.
        assertFalse(router[0].isDisplayable());
    }
}
