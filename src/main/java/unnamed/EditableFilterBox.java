/*
 * The file-type box of a file browser panel. Its renderer shows each FileFilter by its description
 * and passes any other value, such as typed text, through unchanged; the panel field links the box
 * back to its panel.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.filechooser.FileFilter;

/** The file-type box of a {@link FileBrowserPanel}: lists the filters by description, typed text is a pattern. */
final class EditableFilterBox extends JComboBox<FileFilter> {
    private static final long serialVersionUID = 1L;
    final FileBrowserPanel<?> panel;

    EditableFilterBox(FileBrowserPanel<?> panel, String name) {
        this.panel = panel;
        getAccessibleContext().setAccessibleName(name);
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // Without this the list would show each filter's toString instead of its
                // description.
                Object text = value instanceof FileFilter ? ((FileFilter) value).getDescription() : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }
}
