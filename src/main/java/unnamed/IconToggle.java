/*
 * Swaps in a toggle-button model so each press flips the selected state, which the form reads and
 * writes as a Boolean.
 */
package unnamed;

import javax.swing.JToggleButton;

/** A button of a settings form that stays down while its setting is on; its value is whether it is down. */
@SuppressWarnings("serial")
class IconToggle extends IconButton2 {
    IconToggle(int margin, String name) {
        super(margin, name);
        setModel(new JToggleButton.ToggleButtonModel());
    }

    @Override
    public Object getFieldValue() {
        return isSelected();
    }

    @Override
    public void applyValue(Object value) {
        // The value must be a non-null Boolean, because unboxing null throws.
        setSelected((Boolean) value);
    }
}
