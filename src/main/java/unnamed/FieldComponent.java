package unnamed;

/** A control of a settings form, holding the value of one setting. */
interface FieldComponent {
    /** The value shown by the control. */
    Object getFieldValue();

    /** Lets the user change the value or not. */
    void setEditable(boolean editable);

    /** Shows the given value. */
    void applyValue(Object value);
}
