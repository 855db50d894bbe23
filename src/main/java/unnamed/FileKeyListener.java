/*
 * Turns keys on the browser's file list into panel calls for navigation, activation, context menus
 * and selection notices. Selection notices are sent on key release, after the list has handled the
 * key itself.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

/**
 * Keys on the list of a {@link FileBrowserPanel}: Enter opens the selected files,
 * the context-menu key (or Shift+F10) asks for a context menu, moving the selection tells the listeners.
 */
final class FileKeyListener extends KeyAdapter {
    final FileBrowserPanel<?> panel;

    FileKeyListener(FileBrowserPanel<?> panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        // Only a bare Enter counts; consuming it keeps the list from acting on the same key.
        if (code == KeyEvent.VK_ENTER && e.getModifiersEx() == 0) {
            e.consume();
            List<FileEntry> selected = panel.getSelectedFiles();
            // A single selected directory is entered rather than activated; with several entries,
            // each one is activated, directories included.
            if (selected.size() == 1 && selected.get(0).file.isDirectory()) {
                panel.navigateTo(selected.get(0).file);
                return;
            }
            for (FileEntry entry : selected) {
                panel.notifyFileActivated(entry.file, true);
            }
        } else if (code == KeyEvent.VK_CONTEXT_MENU
                || code == KeyEvent.VK_F10 && e.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK) {
            // Because && binds tighter than ||, F10 needs Shift as its only modifier, while the
            // context-menu key needs no modifier check.
            e.consume();
            int index = panel.fileList.getLeadSelectionIndex();
            // A lead index of -1 means nothing is selected, so no menu appears; otherwise the menu
            // opens at the middle of the lead cell.
            if (index >= 0) {
                Rectangle cell = panel.fileList.getCellBounds(index, index);
                panel.showContextMenu(cell.x + cell.width / 2, cell.y + cell.height / 2);
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Handled on release rather than press, so that the list's own handling of these keys
        // comes before the notice.
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_HOME:
        case KeyEvent.VK_END:
        case KeyEvent.VK_PAGE_UP:
        case KeyEvent.VK_PAGE_DOWN:
        case KeyEvent.VK_SPACE:
            panel.fireSelectionChanged(panel.getSelectedFiles());
            break;
        default:
            break;
        }
    }
}
