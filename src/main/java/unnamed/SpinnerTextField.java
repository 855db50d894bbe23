/*
 * Adapts a JSpinner to the form-field interface, so a form reads, sets and locks the number
 * through FieldComponent methods.
 */
package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A field of a settings form for a whole number of 0 or more, typed or stepped with arrows. */
@SuppressWarnings("serial")
class SpinnerTextField extends JSpinner implements FieldComponent {
    SpinnerTextField(int columns, int value, String name) {
        // The model steps by 1 between 0 and Integer.MAX_VALUE; an initial value below 0 makes
        // SpinnerNumberModel throw IllegalArgumentException.
        super(new SpinnerNumberModel(value, 0, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor) getEditor()).getTextField().setColumns(columns);
        getAccessibleContext().setAccessibleName(name);
    }

    @Override
    public Object getFieldValue() {
        return getValue();
    }

    @Override
    public void setEditable(boolean editable) {
        ((JSpinner.DefaultEditor) getEditor()).getTextField().setEditable(editable);
    }

    @Override
    public void applyValue(Object value) {
        // The spinner's model rejects a value that is null or not a Number with
        // IllegalArgumentException.
        setValue(value);
    }
}
