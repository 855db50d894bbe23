/*
 * One panel is reused for every row: each call sets the marker and the label from the element and
 * the list, then returns itself for JList to paint.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import solsavo.Colors;

import unnamed.ThemeManager;

/**
 * Draws a list viewer's item: an index marker when index expressions point at it, and its text, in the
 * highlight colour when the item changed since the last update.
 */
class ItemCellRenderer extends JPanel implements ListCellRenderer<StringListView.LMElement> {
    private final StringListView.MarkDisplay mark = new StringListView.MarkDisplay();
    private final JLabel label = new JLabel();

    ItemCellRenderer() {
        super(new BorderLayout());
        add(mark, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends StringListView.LMElement> list,
            StringListView.LMElement value, int index, boolean isSelected, boolean cellHasFocus) {
        // The marker collapses when the model's indexes field is null; otherwise every row keeps
        // it, marked only where the row's own index list is not empty.
        mark.collapsed = ((StringListView.LM) list.getModel()).indexes == null;
        mark.marked = value.indexes != null && !value.indexes.isEmpty();
        label.setText(value.text);
        label.setFont(list.getFont());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        // A modified item stays red even when it is selected; only unmodified items take the
        // selection colours.
        if (value.modified) {
            label.setForeground(ThemeManager.getInstance().getColor(Colors.HL_RED));
        } else {
            label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        }
        return this;
    }
}
