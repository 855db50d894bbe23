/*
 * An editable or pick-only Swing combo box whose items are a history list, newest first, followed
 * by a fixed tail of items. All the code keeps that layout. The history is always the first
 * getItemCount() minus fixedItems.length items, so getItems, storeHistory and the trimming loop
 * count from that split. setFixedItems and setHistoryItems both rebuild the whole list through
 * rebuild, which keeps the shown text across the rebuild. storeHistory moves the current text to
 * the top and trims to maxItems.
 */
package unnamed;

import javax.swing.JComboBox;

/** An editable combo box that keeps the texts entered before as its items, the latest first. */
public class PatternBox extends JComboBox<String> {
    private static final long serialVersionUID = 1L;
    private static final int MAX_HISTORY = 20;

    /**
     * @param acceptsCustomInput whether any text can be typed, not only an item chosen
     * @param accessibleName the name for screen readers: the label the box stands beside
     */
    public PatternBox(boolean acceptsCustomInput, String accessibleName) {
        setEditable(acceptsCustomInput);
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    /**
     * Both fields are set before either constructor body runs, so setFixedItems in the longer
     * constructor starts from an empty fixed list.
     */
    private int maxItems = MAX_HISTORY;
    /** Items always offered below the texts entered before. */
    private String[] fixedItems = new String[0];

    /**
     * @param maxItems how many texts entered before are kept
     * @param maxVisible how many items the list shows without scrolling
     * @param fixedItems items always offered below the texts entered before
     */
    public PatternBox(int maxItems, int maxVisible, boolean acceptsCustomInput, String[] fixedItems,
            String accessibleName) {
        this(acceptsCustomInput, accessibleName);
        this.maxItems = maxItems;
        setMaximumRowCount(maxVisible);
        setFixedItems(fixedItems);
    }

    /** The texts entered before, latest first. */
    public String[] getItems() {
        // The history length is the item count minus the fixed tail: 7 items with 2 fixed give the
        // first 5.
        String[] items = new String[getItemCount() - fixedItems.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = getItemAt(i);
        }
        return items;
    }

    /** Replaces the items always offered below the texts entered before. */
    public void setFixedItems(String[] items) {
        // The history is read before fixedItems is replaced, because getItems needs the old tail
        // length to find where the history ends.
        String[] history = getItems();
        // A copy is kept, so later changes to the caller's array don't alter the tail.
        fixedItems = items.clone();
        rebuild(history);
    }

    /** Replaces the texts entered before. */
    public void setHistoryItems(String[] items) {
        rebuild(items);
    }

    private void rebuild(String[] history) {
        // The shown text is saved before removeAllItems clears the selection. The editor text
        // counts when the box is editable, the chosen item otherwise.
        Object text = isEditable() ? getEditor().getItem() : getSelectedItem();
        removeAllItems();
        // Entries beyond maxItems are dropped, so at most maxItems history entries stay above the
        // fixed tail.
        for (int i = 0; i < history.length && i < maxItems; i++) {
            addItem(history[i]);
        }
        for (String item : fixedItems) {
            addItem(item);
        }
        // addItem selects the first item added to an empty list, so the saved text is put back
        // here.
        setSelectedItem(text);
    }

    /** The text typed into the box, or the chosen item. */
    public String getCurrentText() {
        Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
        // Nothing chosen gives null, which is turned into an empty string.
        return item == null ? "" : item.toString();
    }

    /** Puts the current text at the top of the items, removing it further down and dropping the oldest. */
    public void storeHistory() {
        String text = getCurrentText();
        // An empty text is never stored.
        if (text.isEmpty()) {
            return;
        }
        // Only the history part is searched, and the first equal entry is removed, so the text
        // appears once in the history.
        for (int i = 0; i < getItemCount() - fixedItems.length; i++) {
            if (text.equals(getItemAt(i))) {
                removeItemAt(i);
                break;
            }
        }
        insertItemAt(text, 0);
        // With maxItems 3 and items [a, b, c, x], where x is fixed, storing d gives [d, a, b, c,
        // x]. That is 4 history entries, so index 5 - 1 - 1 = 3 removes c, the oldest.
        while (getItemCount() - fixedItems.length > maxItems) {
            removeItemAt(getItemCount() - fixedItems.length - 1);
        }
        setSelectedIndex(0);
    }

    /** Empties the text. */
    public void clear() {
        if (isEditable()) {
            getEditor().setItem("");
        }
        // Index -1 leaves no item chosen, so getCurrentText then gives the blanked editor text or,
        // when the box is not editable, an empty string.
        setSelectedIndex(-1);
    }
}
