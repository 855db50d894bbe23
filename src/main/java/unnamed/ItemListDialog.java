/*
 * Non-modal picker owned by a KeywordFormDialog. loadItems fills the table with three fixed
 * entries followed by the sorted lines of the owner's store text, with duplicates dropped. The add
 * command copies the selected rows into the owner's model, skipping any it already holds, and the
 * close command hides the dialog. Labels and commands all come from the messages table, which the
 * static initializer builds once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solsavo.tool.SolsaVoDialog;

@SuppressWarnings("serial")
class ItemListDialog extends SolsaVoDialog implements ActionListener {
    
    /**
     * Taken from the table rather than built separately; the cast relies on EntryTable using an
     * EntryTableModel.
     */
    private final EntryTableModel model;
    
    private final EntryTable table;
    
    private static final String[] messages;
    
    final KeywordFormDialog keywordFormDialog;
    
    ItemListDialog(KeywordFormDialog keywordFormDialog) {
        super(keywordFormDialog.dialog, false);
        this.keywordFormDialog = keywordFormDialog;
        ContentPanel panel = new ContentPanel();
        getContentPane().add(panel);
        table = new EntryTable(2, null);
        table.setShowGrid(false);
        model = (EntryTableModel) table.getModel();
        panel.add(new TableScrollPane(table, 15, 1), 543);
        String[] messages = ItemListDialog.messages;
        // actionPerformed matches incoming commands against messages[1] and messages[2], so the
        // button commands must equal those entries.
        panel.addButtonBar(messages[3], messages[6],
                515, this);
        panel.finishLayout();
        setTitle(messages[0]);
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(messages[1])) {
            for (int row : table.getSelectedRows()) {
                EntryRow entry = model.rowAt(row);
                // A copy is added so the owner's model never shares a row instance with this
                // table.
                entry = new EntryRow(entry);
                // Adding the same selection twice still leaves a single copy in the owner's model.
                if (!keywordFormDialog.model.contains(entry)) {
                    keywordFormDialog.model.add(entry);
                }
            }
            return;
        }
        if (command.equals(messages[2])) {
            setVisible(false);
        }
    }

        public void loadItems() {
            // Cleared first so repeated calls do not pile up rows.
            model.clear();
            try {
                model.add(new EntryRow(messages[5]));
                model.add(new EntryRow(messages[7]));
                model.add(new EntryRow(messages[4]));
            } catch (CheckedFailure e) {
            }
            String items = keywordFormDialog.store.text();
            List<EntryRow> entries = new ArrayList<EntryRow>();
            // Each line is parsed separately, and lines that EntryRow rejects with CheckedFailure
            // are dropped.
            for (String item : items.split("\n")) {
                EntryRow row;
                try {
                    row = new EntryRow(item);
                } catch (CheckedFailure e) {
                    continue;
                }
                entries.add(row);
            }
            // Only the store lines are sorted; the fixed entries were added earlier and stay on
            // top.
            Collections.sort(entries);
            for (EntryRow entry : entries) {
                // Lines equal to a fixed entry or an earlier line are skipped.
                if (!model.contains(entry)) {
                    model.add(entry);
                }
            }
            // Resizes the dialog to fit the new row count.
            pack();
        }
    
        private static char[] toXorChars(String encodedString) {
            char[] chars = encodedString.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= '.';
            }
            return chars;
        }
        /**
         * Same XOR scheme as the other helpers, but with this class's own key; the result is
         * interned.
         */
        private static String decodeString(int seed, char[] chars) {
            for (int index = 0, count = chars.length; count > index; ++index) {
                chars[index] ^= seed ^ (index % 7 == 0 ? 16 : index % 7 == 1 ? 'q' : index % 7 == 2 ? '3'
                        : index % 7 == 3 ? 'u' : index % 7 == 4 ? 25 : index % 7 == 5 ? 'E' : '.');
            }
            return new String(chars).intern();
        }
        // decodes the packed string table
        static {
            // Each piece is preceded by a character giving its length. The first run is decoded
            // with seed 105 while stage is -1; once it is exhausted, offset and pieceLength are
            // reset for a second run decoded with seed 62 at stage 0. Pieces fill decoded in
            // order, and messages is assigned when the second run ends.
            String[] decoded = new String[8];
            int count = 0;
            String encoded = "";
            int length = "".length();
            char pieceLength = '\u0015';
            int offset = -1;
            outer: while (true) {
                int seed = 105;
                offset++;
                String piece = encoded.substring(offset, offset + pieceLength);
                int stage = -1;
                while (true) {
                    String value = decodeString(seed, toXorChars(piece));
                    switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += pieceLength) < length) {
                            pieceLength = encoded.charAt(offset);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += pieceLength) < length) {
                            pieceLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        pieceLength = '\f';
                        offset = -1;
                        break;
                    }
                    seed = 62;
                    offset++;
                    piece = encoded.substring(offset, offset + pieceLength);
                    stage = 0;
                }
            }
        }
    }
