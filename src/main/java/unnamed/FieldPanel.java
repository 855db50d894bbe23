/*
 * Joins a tick and a value control in one component: getValue and setValue convert between
 * FormModel's text and the control's own value type, and setContent puts the default in the
 * tooltip.
 */
package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A field of a settings form (FormDialog): the tick of the setting, which FormModel.isOptionEnabled
 * reads, holding the control that shows the setting's value. A label field (a setting that is only
 * its tick) shares the tick, so that clicking the label ticks the box.
 */
@SuppressWarnings("serial")
class FieldPanel extends JCheckBox {
    private final FieldComponent field;

    FieldPanel(FieldComponent field) {
        this.field = field;
        // Only a LabelField shares the tick's model; every other control keeps its state apart
        // from the tick.
        if (field instanceof LabelField) {
            ((LabelField) field).setModel(getModel());
        }
    }

    /** The control that shows the value. */
    JComponent getField() {
        return (JComponent) field;
    }

    /** The value the control shows, as the text that FormModel keeps. */
    String getValue() {
        Object value = field.getFieldValue();
        return value == null ? "" : value.toString();
    }

    /** Shows a value (a text of FormModel, or a number) in the control, as the kind of value the control holds. */
    void setValue(Object value) {
        // The kind of value held now picks the conversion, so a control holding null takes the
        // text branch.
        Object held = field.getFieldValue();
        String text = value == null ? "" : value.toString();
        if (held instanceof Integer) {
            // Blank text leaves a number control unchanged; " 12 " shows 12, while text that is no
            // integer makes Integer.valueOf throw NumberFormatException.
            if (!text.isBlank()) {
                field.applyValue(Integer.valueOf(text.trim()));
            }
        } else if (held instanceof Boolean) {
            // Only "true", in any case, gives true; "yes" or an empty text shows false.
            field.applyValue(Boolean.valueOf(text.trim()));
        } else {
            field.applyValue(text);
        }
    }

    /** Shows as the control's tip the value in force where this one gives none (none for null or empty). */
    void setContent(Object content) {
        getField().setToolTipText(content == null || content.toString().isEmpty() ? null : "Default: " + content);
    }
}
