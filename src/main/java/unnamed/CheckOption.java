/*
 * Tick box fixed in one state that the keyboard cannot reach.
 */
package unnamed;

import javax.swing.JCheckBox;

/** A tick box of the key at the top of a settings form, showing what a ticked or an unticked box means; a click leaves it as it is. */
@SuppressWarnings("serial")
class CheckOption extends JCheckBox {
    CheckOption(boolean ticked) {
        setSelected(ticked);
        setFocusable(false);
        // Any change of state is at once undone; setting the same value again fires no further
        // item event, so this settles.
        addItemListener(e -> setSelected(ticked));
    }
}
