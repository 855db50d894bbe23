/*
 * Disposes of one fixed window when the user asks to close it, which frees its native resources
 * instead of only hiding it.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Disposes of a window when the user closes it. */
class WindowCloseListener extends WindowAdapter {
    final Window window;

    WindowCloseListener(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        window.dispose();
    }
}
