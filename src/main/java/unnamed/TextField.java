/*
 * Adapts a text input field to the form field interface: the value read is the text, and applying
 * a value sets its string form.
 */
package unnamed;

/** A text field of a settings form; its value is its text. */
@SuppressWarnings("serial")
class TextField extends TextInputField implements FieldComponent {
    TextField(String name) {
        super(name);
    }

    TextField(int columns, String name) {
        super(columns, name);
    }

    @Override
    public Object getFieldValue() {
        return getText();
    }

    @Override
    public void applyValue(Object value) {
        // Null clears the field.
        setText(value == null ? "" : value.toString());
    }
}
