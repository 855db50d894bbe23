/*
 * A TextInputField that is made non-editable in its constructor, so its text can still be selected
 * and copied.
 */
package unnamed;

/** A text field that shows a value the user can select and copy but not change. */
public class ReadOnlyTextField extends TextInputField {
    private static final long serialVersionUID = 1L;

    public ReadOnlyTextField(String accessibleName) {
        super(accessibleName);
        setEditable(false);
    }
}
