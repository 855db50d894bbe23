/*
 * Builds a pattern box from the panel's favorites as the fixed tail and its history as the texts
 * entered before, then stores the text each time an edit is committed.
 */
package unnamed;

/**
 * The class pattern box of the debugger window: it offers the window's patterns below those
 * entered before, and keeps each text entered with Enter.
 */
class PatternEditor extends PatternBox {
    private static final long serialVersionUID = 1L;
    private static final int MAX_ITEMS = 20;
    private static final int VISIBLE_ITEMS = 10;

    PatternEditor(DebugPanelListener panel, boolean acceptsCustomInput, String accessibleName) {
        super(MAX_ITEMS, VISIBLE_ITEMS, acceptsCustomInput, panel.getFavorites().toArray(new String[0]), accessibleName);
        setHistoryItems(panel.getHistory().toArray(new String[0]));
        // Only a committed edit counts. Picking an item from the list fires comboBoxChanged
        // instead and stores nothing.
        addActionListener(e -> {
            if ("comboBoxEdited".equals(e.getActionCommand())) {
                storeHistory();
            }
        });
    }
}
