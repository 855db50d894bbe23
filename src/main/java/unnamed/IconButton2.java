/*
 * A compact JButton that also serves as a settings form field, with its text as the field's value.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/** A slim button showing an icon (and text, when given), with an accessible name for readers. */
public class IconButton2 extends JButton implements FieldComponent {
    public IconButton2(String text, Icon icon, String name) {
        super(text, icon);
        setMargin(new Insets(1, 1, 1, 1));
        getAccessibleContext().setAccessibleName(name);
    }

    /** A button of a settings form (FormDialog.addIcon) showing the field's value, with the margin at its sides. */
    IconButton2(int margin, String name) {
        // This constructor sets no text or icon; applyValue sets the text later.
        setMargin(new Insets(1, margin, 1, margin));
        getAccessibleContext().setAccessibleName(name);
    }

    @Override
    public Object getFieldValue() {
        return getText();
    }

    @Override
    public void setEditable(boolean editable) {
        // A read-only field disables the button.
        setEnabled(editable);
    }

    @Override
    public void applyValue(Object value) {
        // A null value shows as empty text.
        setText(value == null ? "" : value.toString());
    }
}
