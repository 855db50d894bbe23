/*
 * Exposes the editor's item as the field value: getFieldValue returns its text, and applyValue
 * puts a value into the editor without adding it to the list.
 */
package unnamed;

import javax.swing.JComboBox;

/** A combo box in which a value can be typed or picked. */
@SuppressWarnings("serial")
public class EditableComboBox<E> extends JComboBox<E> implements FieldComponent {
    public EditableComboBox(String accessibleName) {
        setEditable(true);
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    /** The text in the box's editor: what is typed, or the picked value. */
    public String getText() {
        Object item = getEditor().getItem();
        // A null editor item reads as the empty string, so getFieldValue never returns null.
        return item == null ? "" : item.toString();
    }

    @Override
    public Object getFieldValue() {
        return getText();
    }

    @Override
    public void applyValue(Object value) {
        getEditor().setItem(value);
    }
}
