/*
 * The form value is the selected index boxed as an Integer. applyValue casts it back, so any other
 * type throws ClassCastException and null fails when unboxed.
 */
package unnamed;

/** A box of fixed choices in a settings form; its value is the number of the item picked. */
@SuppressWarnings("serial")
class ComboBox extends ChoiceComboBox<String> implements FieldComponent {
    ComboBox(String name) {
        super(name);
    }

    @Override
    public Object getFieldValue() {
        return getSelectedIndex();
    }

    @Override
    public void applyValue(Object value) {
        setSelectedIndex((Integer) value);
    }
}
