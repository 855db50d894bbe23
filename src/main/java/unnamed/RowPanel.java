/*
 * Holds input rows in a vertical box. Each row registers its text field through addField, and
 * getText and addItem look fields up by row. The panel owns one tree-selection listener that all
 * row trees share, so choosing a node in one tree clears the others. addItem relies on the last
 * row's field reacting to an action event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;

/**
 * A column of input rows (see {@link InputRow}): each a text field and the tree of what the
 * text stands for. The last row is always empty, for a new text.
 */
class RowPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Turns the texts of the rows into the items their trees show. */
    interface RowListener {
        /** A row's tree drops its root (the text changed or the row goes). */
        void onRootChanged(Listener<?> root);

        /** A row has a new text; the listener hands the item it stands for to the row. */
        void onTextChanged(String text, ItemSelectionListener row);
    }

    /**
     * The rows in display order; the last one is the empty row that addItem fills.
     */
    final transient List<InputRow> rows = new ArrayList<>();
    /** The text field of each row. */
    private final transient Map<InputRow, RowTextField> fields = new HashMap<>();
    final transient RowListener listener;
    /** Keeps one node chosen in all the trees of the panel. */
    final transient TreeSelectionListener treeListener;

    RowPanel(RowListener listener) {
        this.listener = listener;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Events without a new lead path, such as those clearSelection itself fires, are ignored,
        // so clearing the other trees does not set off more clearing.
        treeListener = event -> {
            if (event.getNewLeadSelectionPath() == null) {
                return;
            }
            for (java.awt.Component component : getComponents()) {
                // Only ItemTree components placed directly in the panel are cleared.
                if (component instanceof ItemTree && component != event.getSource()) {
                    ((ItemTree) component).clearSelection();
                }
            }
        };
        rows.add(new InputRow(this));
    }

    void addField(InputRow row, RowTextField field) {
        fields.put(row, field);
    }

    /** The texts of the rows, one a line (the empty last row left out). */
    String getText() {
        StringBuilder text = new StringBuilder();
        for (InputRow row : rows) {
            // Every row must have registered its field, or this lookup returns null.
            String line = fields.get(row).getText();
            // Empty rows are skipped wherever they are, and a newline goes only between kept
            // lines: rows "a", "", "b", "" give "a\nb".
            if (!line.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(line);
            }
        }
        return text.toString();
    }

    /** Puts the text in the last row, which takes it as if it were typed; a new last row follows. */
    void addItem(String text) {
        // The action event makes the field take the text as if Enter had been pressed.
        RowTextField field = fields.get(rows.get(rows.size() - 1));
        field.setText(text);
        field.postActionEvent();
    }
}
