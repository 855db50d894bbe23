package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog with a pin toggle, a value field, an index field and, when
 * element labels are given, one editable combo box per element. The
 * entered values are handed to a {@link ValueProvider}.
 */
public class ValueIndexDialog {

    final JDialog dialog;
    private final JTextField valueField;
    private final JTextField indexField;
    private final ValueProvider provider;
    private final Object target;
    private final ToggleIconButton pinBox;
    private final String title;
    private EditableComboBox[] valueCombos;

    private final StringHandler messageHandler = msg -> onValueSet(msg);

    /**
     * Builds and shows the dialog.
     *
     * @param dbgPanel receives a menu listener for as long as the dialog
     *                 is open.
     * @param values   labels for the element combo boxes; null or empty
     *                 for none.
     */
    public ValueIndexDialog(Component parent, ValueProvider provider, Object target,
                       String title, List<? extends Displayable> values,
                       DebugPanel dbgPanel) {
        this.provider = provider;
        this.target = target;
        this.title = title;

        dialog = SolsaVoDialog.createDialog(parent, false);
        DialogMenuListener dialogMenuListener = new DialogMenuListener(this);
        dbgPanel.addMenuListener(dialogMenuListener);
        dialog.addWindowListener(new DialogWindowListener(this,
                dbgPanel, dialogMenuListener));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setTitle(strings[13] + title);
        Container content = dialog.getContentPane();

        ContentPanel inputPanel = new ContentPanel();

        pinBox = new ToggleIconButton(
                strings[14],
                strings[11],
                IconCatalog.getIcon(IconId.PIN),
                IconCatalog.getIcon(IconId.PIN_OFF), strings[7], false);
        pinBox.setMargin(new Insets(0, 0, 0, 0));
        inputPanel.add(pinBox, 33281);

        final String labelStr = strings[4];
        inputPanel.addLabel(labelStr + strings[12], 1027);

        valueField = new TextInputField(labelStr);
        valueField.setText(provider.valueFor(title, null));
        inputPanel.add(valueField, 3);

        String indexLabel = strings[1];
        inputPanel.addLabel(indexLabel, 0);

        indexField = new TextInputField(indexLabel);
        inputPanel.add(indexField, 11);

        if (values != null && !values.isEmpty()) {
            inputPanel.addLabel(strings[6], 515);
            valueCombos = new EditableComboBox[values.size()];
            for (int i = 0; i < values.size(); i++) {
                String label = values.get(i).getDisplayName();
                inputPanel.addLabel(label, 3075);
                valueCombos[i] = new EditableComboBox(label);
                valueCombos[i].setEditable(true);
                inputPanel.add(valueCombos[i], 2051);
                /* Reload this element's choices, keeping whatever is
                 * selected across the reload. */
                List<String> choices =
                        provider.loadChoices(title, i);
                String chosen = valueCombos[i].getText();
                valueCombos[i].removeAllItems();
                for (String choice : choices) {
                    valueCombos[i].addItem(choice);
                }
                valueCombos[i].setSelectedItem(chosen);
            }
        }

        content.add(inputPanel);

        inputPanel.addButtonBar(strings[0],
                strings[8], 515, event -> {
            String command = event.getActionCommand();
            if (command.equals(strings[5])) {
                submit();
            } else if (command.equals(strings[3])) {
                dialog.dispose();
            }
        });

        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /** Reads the offered element values again, keeping the ones chosen. */
    @SuppressWarnings("unchecked")
    void reloadChoices() {
        if (valueCombos == null) {
            return;
        }
        for (int i = 0; i < valueCombos.length; i++) {
            String chosen = valueCombos[i].getText();
            valueCombos[i].removeAllItems();
            for (String choice : provider.loadChoices(title, i)) {
                valueCombos[i].addItem(choice);
            }
            valueCombos[i].setSelectedItem(chosen);
        }
    }

    /**
     * Checks the index and sends the index, value and element values
     * to the provider.
     */
    private void submit() {
        String indexStr = indexField.getText();
        if (indexStr.isEmpty()) {
            OptionDialog.showError(dialog, strings[10]);
            return;
        }
        int index;
        try {
            index = Integer.parseInt(indexStr);
        } catch (NumberFormatException ex) {
            OptionDialog.showError(dialog, strings[9]);
            return;
        }
        if (index < 0) {
            OptionDialog.showError(dialog, strings[2]);
            return;
        }

        String valueText = valueField != null
                ? valueField.getText() : null;

        /* Element values are sent only if at least one of them is
         * non-empty; otherwise null is sent. */
        String[] updated = null;
        if (valueCombos != null) {
            boolean blank = true;
            updated = new String[valueCombos.length];
            for (int i = 0; i < valueCombos.length; i++) {
                String val = valueCombos[i].getText();
                if (val == null) {
                    val = "";
                }
                if (!val.isEmpty()) {
                    blank = false;
                }
                updated[i] = val;
            }
            if (blank) {
                updated = null;
            }
        }

        provider.setValue(target, index, valueText, updated, messageHandler, dialog);
    }

    private void onValueSet(String msg) {
        // A non-null message is shown as an error.
        if (msg != null) {
            OptionDialog.showError(dialog, msg);
            return;
        }
        // Otherwise the value field is refreshed or the dialog closed,
        // depending on the pin toggle.
        if (pinBox.isSecondState()) {
            if (valueField != null) {
                valueField.setText(provider.valueFor(title,
                        valueField.getText()));
            }
        } else {
            dialog.dispose();
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int pos = -1;
        outer:
        while (true) {
            int key = 53;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String value = decrypt(key, toDecodeKey(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u000b';
                        pos = -1;
                        break;
                }
                key = 53;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toDecodeKey(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 0x1d;
        }
        return buf;
    }

    private static String decrypt(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int m;
            switch (i % 7) {
                case 0:
                    m = 66;
                    break;
                case 1:
                    m = 31;
                    break;
                case 2:
                    m = 38;
                    break;
                case 3:
                    m = 38;
                    break;
                case 4:
                    m = 115;
                    break;
                case 5:
                    m = 67;
                    break;
                default:
                    m = 29;
                    break;
            }
            buf[i] = (char) (buf[i] ^ (key ^ m));
        }
        return new String(buf).intern();
    }
}
