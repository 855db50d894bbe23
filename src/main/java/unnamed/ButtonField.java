/*
 * Presents a form value as a button's text and forwards its clicks to the form listener. The
 * command of each click is the button text, and editability maps onto enabled.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/** A button of a settings form that shows its value and passes its clicks, with the value as command, to the form. */
@SuppressWarnings("serial")
class ButtonField extends JButton implements FieldComponent {
    ButtonField(ActionListener form) {
        addActionListener(form);
    }

    @Override
    public Object getFieldValue() {
        return getText();
    }

    @Override
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }

    @Override
    public void applyValue(Object value) {
        // Null is shown as an empty text, so getFieldValue then returns "" rather than null.
        setText(value == null ? "" : value.toString());
    }
}
