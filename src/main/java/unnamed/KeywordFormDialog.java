/*
 * Shows a dialog that edits a list of entries held in a table. Entries are loaded from the text of
 * a shared TextModel2 when the dialog opens, and written back when the user applies, as
 * newline-joined lines with a leading '-' on disabled ones. Commands from the first button bar and
 * two keyboard shortcuts all go through onAction, which opens reusable add, edit and side dialogs,
 * or removes, copies, pastes or sorts rows. Pasted lines pass through parseEntry, which normalizes
 * and checks each one, and splitEntry turns an entry into a pair of texts. A static initializer
 * fills the strings table that command names, labels and several messages are read from, and the
 * token pattern used by parseEntry is built from it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class KeywordFormDialog {
    /**
     * Compiled once in the static initializer from entry 31 of strings; parseEntry splits an entry
     * at its first match of this pattern.
     */
    private static final Pattern tokenPattern;
    /**
     * Source of the text loaded by show and target of the text written when the user applies.
     */
    final TextModel2 store;
    final SolsaVoDialog dialog;
    private final EntryTable table;
    final EntryTableModel model;
    private final ButtonBar menuBar;
    /**
     * Created on first use and then reused, so each later open reloads data into the same instance
     * instead of building a new dialog.
     */
    private EntryEditDialog addDialog;
    private EntryEditDialog editDialog;
    private ItemListDialog sidePanel;
    /**
     * Filled once by the static initializer; indexes into it stand for the command names, labels
     * and messages used throughout.
     */
    private static final String[] strings;

    // Decodes the string table at class load.
    static {
        // The 62 slots receive the decoded entries in order, first every chunk of the first data
        // segment and then every chunk of the second, so an entry's index is fixed by its position
        // across both segments.
        String[] decoded = new String[62];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        // Length of the first chunk; after each chunk, the character at the new position gives the
        // next chunk's length, so the data is a run of length-prefixed chunks.
        char chunkLength = '\t';
        // Starts one before the data so the increment at the top of the loop lands on the first
        // chunk.
        int pos = -1;
        outer: while (true) {
            // Chunks of the first segment are decoded with key 71, and those of the second with
            // key 65, set further down.
            int key = 71;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            // -1 means the first segment is being read and 0 means the second; the switch uses it
            // to decide where to go when a segment runs out.
            int state = -1;
            while (true) {
                String text = decode(key, toChars(chunk));
                switch (state) {
                    case 0:
                        decoded[count++] = text;
                        // Another chunk remains in the second segment: read its length and leave
                        // the switch to decode it with key 65.
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // The array is published and the pattern compiled only at this point,
                        // because entry 31 must already be decoded.
                        strings = decoded;
                        tokenPattern = Pattern.compile(strings[31]);
                        break outer;
                    default:
                        decoded[count++] = text;
                        // In the first segment the loop restarts at outer, which resets the key to
                        // 71 and steps past the length character.
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // The first segment is exhausted, so the loop moves to the second segment,
                        // whose first chunk is eight characters long, and restarts the position
                        // just before it.
                        data = "";
                        length = ""
                                .length();
                        chunkLength = '\b';
                        pos = -1;
                        break;
                }
                key = 65;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
    }
    
    /**
     * Builds the whole window once; later calls to show only reload the data and position the
     * dialog.
     */
    public KeywordFormDialog(Frame appFrame, TextModel2 store) {
        this.store = store;
        
        this.dialog = new SolsaVoDialog(appFrame);
        ContentPanel panel = new ContentPanel();
        this.dialog.setContentPane(panel);
        
        // Removing the transfer handler keeps the table's built-in clipboard transfer from running
        // alongside the copy and paste commands handled in onAction.
        table = new EntryTable(2, null);
        table.setShowGrid(false);
        table.setTransferHandler(null);
        
        // The cast relies on EntryTable supplying an EntryTableModel.
        model = (EntryTableModel) table.getModel();
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setColumnSelectionAllowed(false);
        // Adjusting events are skipped so the buttons are updated once, after a drag or click
        // selection has settled.
        table.getSelectionModel().addListSelectionListener(event -> {
            if (event.getValueIsAdjusting()) return;
            updateButtons(table.getSelectedRowCount());
        });
        
        TableScrollPane tablePane = new TableScrollPane(table, 15, 1);
        
        panel.addLabel(strings[61], 34305);
        panel.addComponent(tablePane, 542, 3);
        
        // Shared by the button bar and the two key bindings below, so buttons and shortcuts run
        // the same onAction branches.
        ActionListener menuListener = event -> KeywordFormDialog.this.onAction(event);
        menuBar = panel.addButtonBar(strings[27], 1, menuListener, 16913);
        // Handles the second button bar: one command hides the dialog without saving, one writes
        // the table to the store, and one writes and then hides. An empty table writes null
        // through exportText.
        ActionListener dialogButtonListener = event -> {
            String command = event.getActionCommand();
            if (command.equals(strings[59])) {
                dialog.setVisible(false);
            } else if (command.equals(strings[36])) {
                KeywordFormDialog.this.store.setText(exportText());
            } else if (command.equals(strings[28])) {
                KeywordFormDialog.this.store.setText(exportText());
                dialog.setVisible(false);
            }
        };
        panel.addButtonBar(strings[3], strings[28], 515, dialogButtonListener);
        panel.finishLayout();
        // WHEN_IN_FOCUSED_WINDOW makes the shortcuts work while any component in the dialog has
        // focus, including the table.
        KeyBindingInstaller.bind(dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), KeyEvent.VK_C, AwtEventHooks.MENU_SHORTCUT_MASK,
                dialog.getRootPane().getActionMap(), strings[16], menuListener);
        KeyBindingInstaller.bind(dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), KeyEvent.VK_V, AwtEventHooks.MENU_SHORTCUT_MASK,
                dialog.getRootPane().getActionMap(), strings[14], menuListener);
        // Packing sizes the window, and updateButtons(0) starts the buttons in the state for an
        // empty selection.
        dialog.pack();
        updateButtons(0);
    }
    
    /**
     * The title is refreshed on every call, but an already visible dialog is only raised, so rows
     * the user has not applied are not replaced by a reload from the store.
     */
    public void show(Component c, String fileName) {
        dialog.setTitle(strings[13] + fileName + strings[60]);
        if (dialog.isVisible()) {
            dialog.toFront();
            return;
        }
        loadText(store.text());
        dialog.setLocationRelativeTo(c);
        dialog.setVisible(true);
    }
    
    /**
     * Dispatches on the action command string; the add, side and edit branches create their dialog
     * on first use and reload it each time before showing it.
     */
    public void onAction(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(strings[49])) { // add
            if (addDialog == null) addDialog = new EntryEditDialog(this, true);
            addDialog.loadItems();
            addDialog.setLocationRelativeTo(dialog);
            addDialog.setVisible(true);
        } else if (command.equals(strings[24])) {
            if (sidePanel == null) sidePanel = new ItemListDialog(this);
            sidePanel.loadItems();
            sidePanel.setLocationRelativeTo(dialog, SolsaVoDialog.Location.RIGHT);
            sidePanel.setVisible(true);
        } else if (command.equals(strings[30])) { // edit selected
            int index = table.getSelectedRow();
            // Only the row getSelectedRow reports is edited, and with nothing selected nothing
            // happens.
            if (index < 0) return;
            if (editDialog == null) editDialog = new EntryEditDialog(this, false);
            editDialog.loadRow(index);
            editDialog.setLocationRelativeTo(dialog);
            editDialog.setVisible(true);
        } else if (command.equals(strings[41])) { // remove
            int[] rows = table.getSelectedRows();
            if (rows.length == 0) return;
            String question;
            // The question names the count for several rows, or the row's own text, through its
            // toString, for a single row.
            if (rows.length > 1) {
                question = strings[37] + rows.length + strings[50];
            } else {
                Object row = model.rowAt(rows[0]);
                question = strings[45] + row + strings[17];
            }
            // Rows are removed only when option index 0 is chosen; any other index leaves the
            // table unchanged.
            if (OptionDialog.askQuestion(dialog, question, strings[6], strings[0], strings[32]).getOptionIndex() != 0) return;
            // Walks the selected indexes from last to first; with the indexes ascending, each
            // removal leaves the indexes still to be removed where they were.
            for (int i = rows.length - 1; i >= 0; --i) {
                model.removeRow(rows[i]);
            }
        } else if (command.equals(strings[22])) { // copy
            int[] rows = table.getSelectedRows();
            if (rows.length == 0) return;
            // Joins rows with newlines and marks disabled ones with '-', so enabled A and disabled
            // B give A, a newline, then -B. It copies displayText, while exportText writes text.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < rows.length; ++i) {
                if (i > 0) sb.append('\n');
                EntryRow row = (EntryRow) model.rowAt(rows[i]);
                if (!row.enabled) sb.append('-');
                sb.append(row.displayText);
            }
            StringSelection selection = new StringSelection(sb.toString());
            ClipboardUtil.setClipboardContents(dialog.getToolkit().getSystemClipboard(), selection, selection, true, dialog);
        } else if (command.equals(strings[34])) { // paste
            Transferable contents = ClipboardUtil.getClipboardContents(dialog.getToolkit().getSystemClipboard(), this, true, dialog);
            // Nothing is pasted when no contents come back or the data is not a String; otherwise
            // each line goes through importLines.
            if (contents == null) return;
            Object data = ClipboardUtil.getTransferDataSafe(contents, DataFlavor.stringFlavor);
            if (data instanceof String) importLines((String) data);
        } else if (command.equals(strings[35])) { // sort
            // Sorting uses the keys' natural ordering, and each key is then handed back with its
            // index in the sorted array, so keys sorted to [K1, K2] get 0 and 1.
            Object[] keys = model.keys();
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; ++i) {
                model.setKey((EntryRowKey) keys[i], i);
            }
        }
    }
    
    /**
     * Adds pasted lines without clearing existing rows. Each line is normalized by parseEntry, a
     * line that throws CheckedFailure is dropped silently, and a row the model already contains is
     * not added again.
     */
    private void importLines(String text) {
        if (text == null) return;
        String[] lines = text.split("\n");
        for (String line : lines) {
            boolean enabled = true;
            if (line.startsWith("")) {
                line = line.substring(1);
                enabled = false;
            }
            try {
                EntryRow row = new EntryRow(parseEntry(line));
                if (!enabled) row.enabled = false;
                if (!model.contains(row)) model.add(row);
            } catch (CheckedFailure e) {}
        }
    }
    
    /**
     * Returns null rather than an empty string when there are no rows, so applying an empty table
     * stores null.
     */
    private String exportText() {
        if (model.getRowCount() == 0) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < model.getRowCount(); ++i) {
            EntryRow row = (EntryRow) model.rowAt(i);
            if (i > 0) sb.append('\n');
            if (!row.enabled) sb.append('-');
            sb.append(row.text);
        }
        return sb.toString();
    }
    
    /**
     * First enables or disables the whole bar from the selection count, then forces four buttons
     * on regardless, and enables one only when exactly one row is selected; with count 0, only the
     * forced buttons are usable.
     */
    private void updateButtons(int count) {
        menuBar.setAllEnabled(count > 0);
        menuBar.getButton(strings[40]).setEnabled(true);
        menuBar.getButton(strings[2]).setEnabled(true);
        menuBar.getButton(strings[9]).setEnabled(count == 1);
        menuBar.getButton(strings[14]).setEnabled(true);
        menuBar.getButton(strings[21]).setEnabled(true);
    }
    
    /**
     * Unlike importLines, this clears the table first and builds each row from the raw line
     * without parseEntry. A null text leaves the table empty, and lines the EntryRow constructor
     * rejects are skipped.
     */
    private void loadText(String text) {
        model.clear();
        if (text == null) return;
        String[] lines = text.split("\n");
        for (String line : lines) {
            boolean enabled = true;
            if (line.startsWith("")) {
                line = line.substring(1);
                enabled = false;
            }
            try {
                EntryRow row = new EntryRow(line);
                if (!enabled) row.enabled = false;
                if (!model.contains(row)) model.add(row);
            } catch (CheckedFailure e) {}
        }
    }
    
    /**
     * Normalizes one entry line; throws with a message if it is not valid.
     */
    static String parseEntry(String line) throws CheckedFailure {
        line = line.trim();
        if (line.isEmpty()) throw new CheckedFailure(strings[58]);
        // Removes four patterns everywhere in the line before any matching, so the checks below
        // see the line without them.
        line = line.replaceAll(strings[5], "").replaceAll(strings[10], "").replaceAll(strings[56], "").replaceAll(strings[23], "");
        // Three exact inputs map straight to fixed results without further checks.
        if (line.equals(strings[26])) { return strings[25]; }
        if (line.equals(strings[33])) { return strings[42]; }
        if (line.equals(strings[44])) { return strings[39]; }
        Matcher m = tokenPattern.matcher(line);
        // With no token match, the whole line must pass the class-name check and is returned
        // unchanged.
        if (!m.find(0)) {
            String error = DescriptorParser.invalidClassNameMessage(line, false);
            if (error != null) throw new CheckedFailure(error);
            return line;
        }
        // The text before the match is checked as a class name only when it is non-empty, so a
        // line that starts with the token is allowed.
        String returnType = line.substring(0, m.start());
        if (!returnType.equals("")) {
            String error = DescriptorParser.invalidClassNameMessage(returnType, false);
            if (error != null) throw new CheckedFailure(error);
        }
        String name = line.substring(m.end());
        // A second match in the remainder sends it to parseMethodSignature, and the result is
        // rebuilt from the prefix followed by parts[1] and parts[0]; a parse error's message is
        // carried into a new CheckedFailure.
        if (tokenPattern.matcher(name).find(0)) {
            try {
                String[] parts = DescriptorParser.parseMethodSignature(name);
                return returnType + "" + parts[1] + parts[0];
            } catch (CheckedFailure e) {
                throw new CheckedFailure(ExceptionMessages.messageOf(e));
            }
        } else if (name.startsWith(returnType + "")) {
            try {
                String rest = name.substring(returnType.length());
                String[] parts = DescriptorParser.parseMethodSignature(strings[29] + rest);
                return returnType + "" + parts[1] + parts[0];
            } catch (CheckedFailure e) {
                throw new CheckedFailure(ExceptionMessages.messageOf(e));
            }
        } else {
            // Three reserved names bypass the class-name check and any other name must pass it; a
            // name equal to the prefix is then replaced by entry 46.
            if (!(name.equals(strings[46]) || name.equals(strings[7]) || name.equals(strings[11]))) {
                String error = DescriptorParser.invalidClassNameMessage(name, false);
                if (error != null) throw new CheckedFailure(error);
            }
            if (name.equals(returnType)) name = strings[46];
            return returnType + "" + name;
        }
    }

    /**
     * Returns the normalized entry and a second text chosen by the entry's kind.
     */
    static String[] splitEntry(String line) throws CheckedFailure {
        final String[] ret = new String[2];
        
        String trimmed = line.trim();
        // Without '#', the trimmed line must be a valid class name and is paired with entry 19.
        if (trimmed.indexOf('#') < 0) {
            String error = DescriptorParser.invalidClassNameMessage(trimmed, false);
            if (error != null) throw new CheckedFailure(error);
            ret[0] = trimmed;
            ret[1] = strings[19];
            return ret;
        }
        
        // The untrimmed line is split and must yield exactly two parts, or entry 53 becomes the
        // error message.
        String[] parts = line.split("");
        if (parts.length != 2) throw new CheckedFailure(strings[53]);
        if (!parts[0].equals("")) {
            String error = DescriptorParser.invalidClassNameMessage(parts[0], false);
            if (error != null) throw new CheckedFailure(error);
        }
        
        // The position of '(' decides the case: none means a bare name, otherwise the part before
        // it and the part from it onward are handled separately.
        int index = parts[1].indexOf('(');
        if (index < 0) {
            if (!(parts[1].equals(strings[57]) || parts[1].equals(strings[15]) || parts[1].equals(strings[20]))) {
                String error = DescriptorParser.invalidClassNameMessage(parts[1], false);
                if (error != null) throw new CheckedFailure(error);
            }
            // With entry 46 and a non-empty first part, the text repeats the first part, so "Foo"
            // gives "Foo Foo".
            if (parts[1].equals(strings[46]) && !parts[0].equals("")) {
                ret[0] = parts[0] + " " + parts[0];
                ret[1] = strings[55];
                return ret;
            }
            if (parts[1].equals(strings[7])) {
                ret[0] = strings[18];
                ret[1] = strings[38];
            } else if (parts[1].equals(strings[46])) {
                ret[0] = strings[1];
                ret[1] = strings[48];
            } else if (parts[1].equals(strings[11])) {
                ret[0] = strings[12];
                ret[1] = strings[54];
            } else {
                // Any other bare name joins both parts with a space, so "Foo" and "bar" give "Foo
                // bar".
                ret[0] = parts[0] + " " + parts[1];
                ret[1] = strings[43];
            }
            return ret;
        }
        
        String returnType = parts[1].substring(0, index);
        String params = parts[1].substring(index);
        // For entry 46, the signature is built with the first part as its type, and a leading
        // prefix from entry 4 is removed when present.
        if (returnType.equals(strings[46])) {
            String methodSig = DescriptorParser.methodSignature(params, parts[0], null);
            String prefix = strings[4];
            if (methodSig.startsWith(prefix)) {
                methodSig = methodSig.substring(prefix.length());
            }
            ret[0] = parts[0] + " " + methodSig;
            ret[1] = strings[47];
        } else if (returnType.equals(strings[7]) && params.equals(strings[8])) {
            ret[0] = parts[0] + " " + DescriptorParser.methodSignature(params, returnType, null);
            ret[1] = strings[51];
        } else {
            ret[0] = parts[0] + " " + DescriptorParser.methodSignature(params, returnType, null);
            ret[1] = strings[52];
        }
        return ret;
    }

    /**
     * Only a single-character chunk has its character flipped with 0x15 before decode.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x15;
        }
        return cs;
    }

    /**
     * XORs each character with key ^ mask, the mask cycling through seven values by index: index 0
     * with key 71 uses 71 ^ 25 = 94, and index 7 reuses mask 25. Results are interned, so equal
     * entries share one instance.
     */
    private static String decode(int key, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 21;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }
}
