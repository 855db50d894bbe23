/*
 * Maps four keys on a file browser panel to navigation: Backspace goes to the parent folder,
 * Alt+Left back, Alt+Right forward, and F5 refreshes. Handled keys are consumed and all others
 * pass through.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/** Moving around a {@link FileBrowserPanel}: Backspace goes up, Alt+Left/Right back and forward, F5 refreshes. */
final class NavigationKeyListener extends KeyAdapter {
    final FileBrowserPanel<?> panel;

    NavigationKeyListener(FileBrowserPanel<?> panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        // The modifier masks must match exactly, so Ctrl+Backspace or Shift+F5 are not handled
        // here.
        if (code == KeyEvent.VK_BACK_SPACE && modifiers == 0) {
            File current = panel.getCurrentFile();
            // At a root, or with no current folder, there is no parent and nothing happens, but
            // the key is still consumed.
            File parent = current == null ? null : panel.model.getParent(current);
            if (parent != null) {
                panel.navigateTo(parent);
            }
        } else if (code == KeyEvent.VK_LEFT && modifiers == KeyEvent.ALT_DOWN_MASK) {
            panel.goBack();
        } else if (code == KeyEvent.VK_RIGHT && modifiers == KeyEvent.ALT_DOWN_MASK) {
            panel.goForward();
        } else if (code == KeyEvent.VK_F5 && modifiers == 0) {
            panel.refresh();
        } else {
            // Unhandled keys return before consume, so other listeners still get them.
            return;
        }
        e.consume();
    }
}
