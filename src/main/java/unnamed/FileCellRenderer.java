/*
 * Reuses the default list renderer's label, then sets icon and font weight per cell, reading the
 * owning panel's pendingSelection each time a cell is drawn.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

/** Draws a file of a {@link FileBrowserPanel} with its system icon; the file set by setSelectedFile is bold. */
final class FileCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;
    final FileBrowserPanel<?> panel;

    FileCellRenderer(FileBrowserPanel<?> panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The superclass sets text, colours and the selection look first; only icon and font
        // change after it.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        FileEntry entry = (FileEntry) value;
        label.setIcon(FileSystemView.getFileSystemView().getSystemIcon(entry.file));
        // A null pendingSelection marks no file; the font is set both ways because one label is
        // reused for every cell.
        boolean marked = panel.pendingSelection != null && FileUtil.sameCanonicalPath(entry.file, panel.pendingSelection);
        label.setFont(label.getFont().deriveFont(marked ? Font.BOLD : Font.PLAIN));
        return label;
    }
}
