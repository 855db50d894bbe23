/*
 * Shows a dialog with an editable combo box for entering a text value, fills its items from
 * caller-supplied choices or from a static in-memory history, and on confirmation records the
 * value and passes it to a DebugPanelListener. The history is one static map shared by every
 * instance, keyed by category label plus one more key, with each list kept most-recent-first and
 * capped at MAX_COUNT. Visible labels and map keys come from a string table restored in the static
 * initializer through toChars and decode, which runs at class load before any constructor or
 * recordHistory call.
 */
package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog for entering a text value.
 * Recently entered values are offered in an editable drop-down menu, the most recent ones on the top.
 * The history is kept for each category plus one shared list, in memory only.
 * The callback is called when a value is confirmed.
 */
public class RecentEntryDialog {

    /**
     * Cap for each history list and for the number of history items fillItems offers.
     */
    private static final int MAX_COUNT = 10;

    private static Map<String, List<String>> recentHistory; // recent values for each category, in memory only
    private final JDialog dialog;
    private final String label;
    private final ToggleIconButton pinButton;
    private final DebugPanelListener callback;
    private final int requestCode;
    private final EditableComboBox inputCombo;
    private String originalValue;

    public RecentEntryDialog(Component parent, String typeKey, final String value, final DebugPanelListener listener,
            final String[] initialItems, String initialText, int requestCode) {
        this.callback = listener;
        this.originalValue = value;
        this.label = typeKey;
        this.requestCode = requestCode;
        dialog = SolsaVoDialog.createDialog(parent, false);
        dialog.setTitle(strings[10] + label);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ContentPanel contentPanel = new ContentPanel();
        dialog.getContentPane().add(contentPanel);
        pinButton = new ToggleIconButton(
                strings[2],
                strings[11],
                IconCatalog.getIcon(IconId.PIN),
                IconCatalog.getIcon(IconId.PIN_OFF),
                strings[1], false);
        pinButton.setMargin(new Insets(0, 0, 0, 0));
        contentPanel.add(pinButton, 33281);
        String inputLabel = strings[0];
        contentPanel.addLabel(inputLabel, 34305);
        inputCombo = new EditableComboBox(inputLabel);
        contentPanel.add(inputCombo, 3);
        fillItems(initialItems);
        inputCombo.setEditable(true);
        // This is applied after fillItems and setEditable, so initialText is what the field shows
        // on opening, even when it is not one of the items.
        inputCombo.setSelectedItem(initialText);
        ActionListener okCancelListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String actionCommand = e.getActionCommand();
                if (actionCommand.equals(strings[15])) {
                    String text = inputCombo.getText();
                    // An empty or null entry shows an error and leaves the dialog open, without
                    // touching the history or calling the listener.
                    if ((text == null) || text.isEmpty()) {
                        OptionDialog.showError(dialog, strings[3]);
                    } else {
                        // The history is updated before the listener runs, so a dialog opened from
                        // within onSelected with the same label already offers this value at the
                        // top.
                        recordHistory(text, label);
                        // When the pin toggle is in its second state the dialog stays open for
                        // further entries. The listener is called either way and receives the
                        // dialog.
                        if (!pinButton.isSecondState()) {
                            dialog.dispose();
                        }
                        listener.onSelected(originalValue, text, dialog, requestCode);
                    }
                } else if (actionCommand.equals(strings[9])) {
                    // Cancel clears originalValue and closes without notifying the listener.
                    originalValue = null;
                    dialog.dispose();
                }
            }
        };
        contentPanel.addButtonBar(strings[8], strings[5], 515, okCancelListener);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /**
     * Record the entered value at the top of its category's history and of the shared history.
     */
    public static void recordHistory(String value, String label) {
        // The map is created lazily on the first recorded value, and fillItems treats a null map
        // as no history.
        if (recentHistory == null) {
            recentHistory = new HashMap<String, List<String>>();
        }
        List<String> categoryList = recentHistory.computeIfAbsent(label, l -> new ArrayList<String>());
        // Example with MAX_COUNT 10: recording c into [a,b,c] gives [c,a,b]. Recording k into a
        // full list [a..j] gives eleven entries, then j is dropped.
        categoryList.remove(value);  // remove the potential dupe & reposition to the top
        categoryList.add(0, value);
        if (categoryList.size() > MAX_COUNT) {
            categoryList.remove(categoryList.size() - 1); // remove the last item; always remove 1 only
        }
        // The same move-to-front and trim is repeated for the list under table entry 7, so every
        // value also lands there whatever its category.
        List<String> globalList = recentHistory.computeIfAbsent(strings[7], l -> new ArrayList<String>());
        globalList.remove(value);
        globalList.add(0, value);
        if (globalList.size() > MAX_COUNT) {
            globalList.remove(globalList.size() - 1);
        }
    }

    /**
     * Caller-supplied items are added as given, with no cap or duplicate check. Otherwise, up to
     * MAX_COUNT history values are offered, those of this category first and then the list under
     * table entry 12, and a value found in both appears once.
     */
    private void fillItems(String[] initialItems) {
        if (initialItems != null) {
            for (String value : initialItems) {
                inputCombo.addItem(value);
            }
        } else {
            int count = 0;
            Collection<String> set = new HashSet<String>();
            if (recentHistory != null) {
                // First through most recent ones of this category
                List<String> list = recentHistory.get(label);
                if (list != null) {
                    for (int i = 0; (i < list.size()) && (count < MAX_COUNT); i++) {
                        String value = list.get(i);
                        if (!set.contains(value)) {
                            inputCombo.addItem(value);
                            set.add(value);
                            count++;
                        } // else dupe
                    }
                }
                // Then the shared history
                list = recentHistory.get(strings[12]);
                if (list != null) {
                    for (int i = 0; (i < list.size()) && (count < MAX_COUNT); i++) {
                        String value = list.get(i);
                        if (!set.contains(value)) {
                            inputCombo.addItem(value);
                            set.add(value);
                            count++;
                        }
                    }
                }
                // only the shared list and the current category are used
            }
            // Two fixed table entries follow the history items. Each is added only while fewer
            // than MAX_COUNT items were added and a given entry was not already taken from
            // history.
            if ((count < MAX_COUNT) && (!set.contains(strings[6]))) {
                inputCombo.addItem(strings[14]);
                count++;
            }
            if ((count < MAX_COUNT) && (!set.contains(strings[13]))) {
                inputCombo.addItem(strings[4]);
            }
        }
    }

    private static final String[] strings;

    // Restores the string table
    static {
        // Restores the sixteen entries from two packed segments. The first chunk of each segment
        // has a preset length, each later chunk is preceded by one char holding its length, and
        // each chunk is decoded with its segment's key, 80 for the first and 124 for the second.
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\n';
        int index = -1;
        outer: while (true) {
            int key = 80;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        // When the first segment is exhausted, the second segment is loaded with
                        // its own preset chunk length, then the lines below switch the key and set
                        // pass to 0.
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0010';
                        index = -1;
                        break;
                }
                key = 124;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // For a one-char chunk, its only char is flipped by a fixed value before decode. Longer
        // chunks pass through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by position. For
     * example, with key 80, position 8 uses mask 79, so that char is XORed with 31. The array is
     * changed in place and the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
