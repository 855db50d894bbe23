/*
 * On Enter, parses the typed text as an integer and scrolls the owner's list until that row is
 * visible; a negative number goes to row 0, and text that is no number is selected for retyping.
 */
package solsavo.viewer.text;

import javax.swing.JList;

import unnamed.TextInputField;

/** The index field of a list viewer: Enter scrolls the list to the typed index. */
class JumpField extends TextInputField {
    JumpField(StringListView owner, int columns, String title) {
        super(columns, title);
        addActionListener(e -> {
            try {
                int index = Integer.parseInt(getText().trim());
                ((JList<?>) owner.getItemList()).ensureIndexIsVisible(Math.max(0, index));
            } catch (NumberFormatException ex) {
                selectAll();
            }
        });
    }
}
