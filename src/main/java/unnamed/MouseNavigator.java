/*
 * Handles mouse events on a file browser panel's list. A popup trigger opens the context menu, any
 * other release reports the current selection, and a left double click on a row opens a folder or
 * activates a file.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The mouse on the list of a {@link FileBrowserPanel}: double click opens, the popup trigger asks for a context menu. */
final class MouseNavigator extends MouseAdapter {
    final FileBrowserPanel<?> panel;

    MouseNavigator(FileBrowserPanel<?> panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The popup trigger is checked on both press and release because platforms raise it on
        // different ones.
        if (e.isPopupTrigger()) {
            panel.showContextMenu(e.getX(), e.getY());
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            panel.showContextMenu(e.getX(), e.getY());
        } else {
            // Releases that are not popup triggers pass on the selection, so mouse selection
            // changes reach listeners.
            panel.fireSelectionChanged(panel.getSelectedFiles());
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a left-button double click acts. Other click counts and buttons are ignored.
        if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        int index = panel.fileList.locationToIndex(e.getPoint());
        // locationToIndex returns the nearest row even for a click below the last one, and -1 for
        // an empty list, so the cell bounds test makes sure the click hit a row.
        if (index < 0 || !panel.fileList.getCellBounds(index, index).contains(e.getPoint())) {
            return;
        }
        // List rows and panel entries share the same indexes.
        FileEntry entry = panel.entries.get(index);
        if (entry.file.isDirectory()) {
            panel.navigateTo(entry.file);
        } else {
            panel.notifyFileActivated(entry.file, false);
        }
    }
}
