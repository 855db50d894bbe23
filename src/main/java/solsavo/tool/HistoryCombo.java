/*
 * Wraps a HistoryComboBox in a BorderLayout panel and forwards listeners, history, fixed items,
 * storing and the selection to that inner box.
 */
package solsavo.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import unnamed.PatternBox;

public class HistoryCombo extends JPanel {
    private final PatternBox combo;

    /**
     * The BorderLayout constraint the combo is added under, built at class load by passing a
     * string through decodeChars and then decodeString with key 59.
     */
    private static final String position = decodeString(59, decodeChars(""));

    public HistoryCombo(String[] items, String selected)
    {
        setLayout(new BorderLayout());

        // Integer.MAX_VALUE goes in as the item limit and 10 as the visible count, and this panel
        // is handed in as owner.
        combo = new HistoryComboBox(this, Integer.MAX_VALUE, 10, false, items, selected);
        add(combo, position);
    }

    /** Adds an ActionListener. **/
    public void addActionListener(ActionListener event_listener)
    {
        combo.addActionListener(event_listener);
    }

    public String[] getHistory()
    {
        return combo.getItems();
    }

    public String getSelectedValue()
    {
        return combo.getCurrentText();
    }

    public void setFixedItems(String[] fixed_items) {

        combo.setFixedItems(fixed_items);
    }

    public void setHistory(String[] history)
    {
        combo.setHistoryItems(history);
    }

    public void setSelectedValue(String value)
    {
        combo.setSelectedItem(value);
    }

    public void storeHistory() {

        combo.storeHistory();
    }

    // XOR mask: 0x71
    private static char[] decodeChars(String raw) {
        char[] arr = raw.toCharArray();
        // Only a one-char array has its first char XORed with 0x71; longer arrays pass through
        // unchanged.
        if (arr.length < 2) arr[0] ^= 0x71;
        return arr;
    }

    // Keys: 67, 109, 7, 55, 3, 28, 113
    private static String decodeString(int key, char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int k;
            switch (i % 7) {
                case 0 -> k = 67;
                case 1 -> k = 109;
                case 2 -> k = 7;
                case 3 -> k = 55;
                case 4 -> k = 3;
                case 5 -> k = 28;
                default -> k = 113;
            }
            // Each char is XORed with key ^ k, where k cycles through seven fixed values by
            // position; with key 59, index 0 uses 59 ^ 67 = 120.
            arr[i] ^= (key ^ k);
        }
        return new String(arr).intern();
    }
}
