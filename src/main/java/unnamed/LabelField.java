/*
 * A flat toggle button that shows a setting's label; its selected state is the field's Boolean
 * value.
 */
package unnamed;

import javax.swing.JToggleButton;

/** The label of a setting that is only its tick: a flat button that ticks the setting's box when clicked (see FieldPanel). */
@SuppressWarnings("serial")
class LabelField extends JToggleButton implements FieldComponent {
    LabelField(String label) {
        super(label);
        // No border, fill or focus ring is drawn, so the button looks like plain text.
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
    }

    @Override
    public Object getFieldValue() {
        // The boolean is boxed to a Boolean, the type that applyValue expects back.
        return isSelected();
    }

    @Override
    public void setEditable(boolean editable) {
        // Not editable means disabled, so the label cannot be clicked.
        setEnabled(editable);
    }

    @Override
    public void applyValue(Object value) {
        setSelected((Boolean) value);
    }
}
