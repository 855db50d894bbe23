/*
 * A TextInputField subclass whose four constructors pass any mix of initial text and column count,
 * plus the title text each one requires, unchanged to TextInputField.
 */
package solsavo.tool;

import unnamed.TextInputField;

public class URTextField extends TextInputField {
    public URTextField(int columns, String titleText) {
        super(columns, titleText);
    }

    public URTextField(String titleText) {
        super(titleText);
    }

    public URTextField(String text, int columns, String titleText) {
        super(text, columns, titleText);
    }

    public URTextField(String text, String titleText) {
        super(text, titleText);
    }
}
