/*
 * Shows a list of run candidates and returns the user's pick. The constructor builds the dialog
 * and fills the list. It preselects the entry whose className equals the initial path, and wires
 * the button bar to onAction. showAndGetResult shows the dialog and then returns result. onAction
 * sets result only when a candidate is accepted, so cancelling or closing the window leaves it
 * null.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

class FileChooserDialog {

    private final SolsaVoDialog dialog;
    private final DefaultListModel<Candidate> model;
    private final JList<Candidate> list;

    /**
     * Stays null unless onAction accepts a candidate; ToolLauncher treats null as a cancelled
     * launch and runs nothing.
     */
    private Selection result;

    FileChooserDialog(Component parent, List<? extends Candidate> items, String initialPath, boolean debug) {
        // The debug flag only chooses which operation name appears in the title and in the header
        // label.
        String opName = (debug) ? labels[8] : labels[2];
        dialog = SolsaVoDialog.createDialog(parent, true);
        dialog.setDoublePack(true);
        dialog.setTitle(labels[7] + opName + labels[4]);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        ContentPanel contentPane = new ContentPanel();
        dialog.getContentPane().add(contentPane);

        String initialItem = null;
        // A candidate is preselected only when splitting the path yields exactly one part;
        // otherwise initialItem stays null and nothing is selected.
        if (initialPath != null) {
            String[] parts = initialPath.split("");
            if (parts.length == 1) {
                initialItem = parts[0];
            }
        }
        String headerText = opName + labels[0];
        contentPane.addLabel(headerText, 34305);
        model = new DefaultListModel<>();
        // list must exist before selectItem runs, because selectItem returns early while list is
        // null and otherwise selects an index on it.
        list = new ListView<Candidate>(model, headerText);
        list.addMouseListener(new ListMouseAdapter(this));
        selectItem(initialItem, items);
        contentPane.add(new JScrollPane(list), 31);
        contentPane.addButtonBar(labels[1], labels[5], 515, e -> onAction(e.getActionCommand()));
        contentPane.finishLayout();
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
    }

    public Selection showAndGetResult() {
        dialog.setVisible(true);
        return result;
    }

    public void onAction(String cmd) {
        // A command equal to labels[3] closes the dialog without a result; any other command tries
        // to accept the current selection.
        if (cmd.equals(labels[3])) {
            dialog.dispose();
            return;
        }
        Candidate selected = list.getSelectedValue();
        // When nothing is selected but the list holds exactly one entry, that entry is taken, so a
        // one-item list needs no click.
        if (selected == null && model.getSize() == 1) {
            selected = model.getElementAt(0);
        }
        // With no usable choice, an error is shown and the dialog stays open for another try.
        if (selected == null) {
            OptionDialog.showError(dialog, labels[6]);
        } else {
            result = new Selection();
            result.selected = selected;
            result.path = selected.className;
            dialog.dispose();
        }
    }

    /**
     * Replaces the model's contents with the candidates in order and selects the first one whose
     * className equals item. A null item never matches because equals(null) is false, so nothing
     * is selected.
     */
    private void selectItem(String item, List<? extends Candidate> candidates) {
        if (list == null) {
            return;
        }
        model.clear();
        // setSize makes room for every candidate first, so set(i, ...) can fill each slot by
        // index.
        model.setSize(candidates.size());
        int index = -1;
        for (int i = 0; i < candidates.size(); i++) {
            Candidate candidate = candidates.get(i);
            model.set(i, candidate);
            if (index < 0 && candidate.className.equals(item)) {
                index = i;
            }
        }
        if (index >= 0) {
            list.setSelectedIndex(index);
        }
    }

    /**
     * Holds nine entries, filled by the static initializer and read by index in the constructor
     * and onAction.
     */
    private static final String[] labels;

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 22;
        }
        return chars;
    }

    /**
     * XORs each char with the key and with a constant that cycles every seven positions, then
     * interns the resulting string.
     */
    private static String decodeString(int key, char[] in) {
        for (int i = 0, len = in.length; i < len; ++i) {
            in[i] ^= key ^ switch (i % 7) {
                case 0 -> 9;
                case 1 -> 43;
                case 2 -> 121;
                case 3 -> 58;
                case 4 -> 28;
                case 5 -> 97;
                default -> 22;
            };
        }
        return new String(in).intern();
    }
    
    // unpacks two packed blocks of length-prefixed chunks, each block with its own key
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int key = 89;
        int chunkLength = 6;
        // The first chunk length is fixed. After each chunk, the next char's code gives the length
        // of the following chunk. For example, with length 6, chars 0 to 5 form a chunk and char 6
        // holds the next length n. The loop ends once pos reaches the end of the block.
        for (int pos = 0; ; ) {
            decoded[count++] = decodeString(key, toKeyChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        packed = "";
        key = 11;
        chunkLength = 7;
        for (int pos = 0; ; ) {
            decoded[count++] = decodeString(key, toKeyChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        labels = decoded;
    }
}
