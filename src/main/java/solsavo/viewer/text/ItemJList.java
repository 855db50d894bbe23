/*
 * The list of a list viewer, with a tooltip worked out for the row under the mouse.
 */
package solsavo.viewer.text;

import java.awt.event.MouseEvent;

import javax.swing.JList;

import solsavo.viewer.IndexItem;

/** The list of a list viewer; its tooltip names the index expressions that point at an item. */
class ItemJList extends JList<StringListView.LMElement> {
    private final StringListView owner;

    ItemJList(StringListView owner, StringListView.LM model, String name) {
        super(model);
        this.owner = owner;
        getAccessibleContext().setAccessibleName(name);
        // Any tooltip text registers the list with the tooltip manager, so that
        // getToolTipText(MouseEvent) is called; the empty string itself is never shown.
        setToolTipText("");
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // locationToIndex gives the row nearest the point, or -1 when the list is empty.
        int row = locationToIndex(event.getPoint());
        if (row < 0) {
            return null;
        }
        StringListView.LMElement element = getModel().getElementAt(row);
        if (element.indexes == null || element.indexes.isEmpty()) {
            // Without index items the tooltip is the viewed expression with the row, such as
            // list[3].
            return owner.getVIData().getExpression() + "[" + row + "]";
        }
        StringBuilder text = new StringBuilder();
        // Otherwise the items' toString texts are joined with commas.
        for (IndexItem item : element.indexes) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(item);
        }
        return text.toString();
    }
}
