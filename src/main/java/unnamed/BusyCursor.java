/*
 * Counts nested begin/end calls in one static depth and changes the cursor only at the outermost
 * pair, so inner pairs leave the wait cursor in place. Every window open at that moment is
 * updated.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Window;

/** Shows the wait cursor on every window between begin and end; the calls may nest. */
final class BusyCursor {
    private static int depth;

    private BusyCursor() {
    }

    static void begin() {
        // Only the step from zero to one sets the wait cursor; deeper begins only count.
        if (depth++ == 0) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    static void end() {
        // An extra end finds depth already zero and does nothing, so the count never goes
        // negative. Passing null clears each window's own cursor.
        if (depth > 0 && --depth == 0) {
            setCursor(null);
        }
    }

    private static void setCursor(Cursor cursor) {
        for (Window window : Window.getWindows()) {
            window.setCursor(cursor);
        }
    }
}
