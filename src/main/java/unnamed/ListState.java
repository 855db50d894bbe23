/*
 * A holder with final fields for what one list shows: entries, chosen index, whether choosing is
 * allowed and an optional message; it only carries the values and checks none of them.
 */
package unnamed;

import java.util.List;

/** What a list of a debug session shows: its entries and the chosen one, or a message instead. */
public class ListState {
    private final List<String> items;
    private final int selectedIndex;
    private final boolean enabled;
    private final String message;

    /**
     * @param items the entries, or null to keep those shown
     * @param selectedIndex the chosen entry, or -1
     * @param enabled whether an entry can be chosen
     * @param message shown instead of the list, or null
     */
    public ListState(List<String> items, int selectedIndex, boolean enabled, String message) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.enabled = enabled;
        this.message = message;
    }

    /**
     * False means the entries shown now should stay, since a null list was passed to the
     * constructor.
     */
    public boolean hasItems() {
        return items != null;
    }

    public List<String> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }
}
