/*
 * Adds or changes one entry in the pattern table of the owning KeywordFormDialog. Call loadItems
 * or loadRow before showing it, since they set the target row and the field text. On OK the text
 * is first syntax-checked by check, then parsed into an EntryRow, and only then written to the
 * owner's model. Any error is shown in a message dialog and leaves this dialog open. OK on
 * success, or Cancel, hides it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * Adds a line to a class and member pattern list, or changes one. The line is checked first: a member given
 * with a parameter list as a Java method signature, any other as a declaration, and then as a pattern.
 */
@SuppressWarnings("serial")
class EntryEditDialog extends SolsaVoDialog implements ActionListener {
    private static final String OK = "OK";
    private static final String CANCEL = "Cancel";

    private final KeywordFormDialog owner;
    private final boolean adding;
    private final JTextField field = new TextInputField(40, "Pattern");
    private final JCheckBox enabledBox;
    /**
     * -1 means no row is loaded, and OK then adds a new entry even in an editing dialog.
     */
    private int row = -1;

    /** @param adding whether the dialog adds lines, else it changes the one given to loadRow */
    EntryEditDialog(KeywordFormDialog owner, boolean adding) {
        super(owner.dialog, true);
        this.owner = owner;
        this.adding = adding;
        setTitle(adding ? "Add Pattern" : "Edit Pattern");
        ContentPanel panel = new ContentPanel();
        setContentPane(panel);
        panel.addLabel("Class, or class and member:", ContentPanel.ROW_END);
        panel.add(field, ContentPanel.ROW_END | ContentPanel.FILL_X);
        enabledBox = panel.addCheckBox("Enabled", ContentPanel.ROW_END, true);
        panel.addButtonBar(OK + ButtonBar.SEPARATOR + CANCEL, OK, ContentPanel.ROW_END | ContentPanel.FILL_X
                | ContentPanel.GAP_ABOVE, this);
        panel.finishLayout();
        pack();
    }

    /** Readies the dialog for a new line. */
    void loadItems() {
        row = -1;
        field.setText("");
        enabledBox.setSelected(true);
    }

    /** Readies the dialog to change the line at the row of the pattern table. */
    void loadRow(int index) {
        row = index;
        EntryRow entry = owner.model.rowAt(index);
        field.setText(entry.displayText);
        enabledBox.setSelected(entry.enabled);
        // The old text is selected so that typing replaces it at once.
        field.selectAll();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(CANCEL)) {
            setVisible(false);
            return;
        }
        // The Java syntax check comes first; parseEntry can still reject a line that is
        // syntactically valid, and its message is shown the same way.
        String error = check(field.getText());
        if (error != null) {
            OptionDialog.showError(this, error);
            return;
        }
        EntryRow entry;
        try {
            entry = new EntryRow(KeywordFormDialog.parseEntry(field.getText()));
        } catch (CheckedFailure e) {
            OptionDialog.showError(this, ExceptionMessages.messageOf(e));
            return;
        }
        // The enabled flag is applied after parsing, so the row stored in the model carries the
        // box's state.
        entry.enabled = enabledBox.isSelected();
        // New entries are refused when an equal one exists. Equality compares only the stored
        // line, so an enabled and a disabled copy of one line count as duplicates.
        if (adding || row < 0) {
            if (owner.model.contains(entry)) {
                OptionDialog.showError(this, "The list already holds " + entry + ".");
                return;
            }
            owner.model.add(entry);
        } else {
            // Replacing a row skips the duplicate check, so an edit can make a line equal to
            // another row.
            owner.model.set(row, entry);
        }
        setVisible(false);
    }

    /**
     * The Java syntax fault of a line, or null. A line with a parameter list is a class followed by a method
     * signature, which is checked alone; any other line is checked as a declaration.
     */
    static String check(String line) {
        String text = line.trim();
        int paren = text.indexOf('(');
        if (paren >= 0) {
            // The first space before the parenthesis separates class from member. For
            // "java.util.List add(int)" the space is at 14, so "add(int)" is checked alone;
            // "add(int)" with no space is checked whole.
            int space = text.substring(0, paren).trim().indexOf(' ');
            char[] member = (space > 0 ? text.substring(space + 1) : text).toCharArray();
            return SignatureChecker.checkSignature(FormModel.getInstance(), member, member.length, "pattern");
        }
        char[] chars = text.toCharArray();
        return SignatureChecker.checkDeclaration(FormModel.getInstance(), chars, chars.length, "pattern");
    }
}
