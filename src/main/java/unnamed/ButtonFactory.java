/*
 * Makes focus-free JButtons that act as toggles by flipping their own selected state on each
 * action. Each press is reported to a Consumer as a Press value carrying the new state and whether
 * Shift was held.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.JButton;

/** Makes the toggle buttons of the text panels' tool bars. */
final class ButtonFactory {
    private ButtonFactory() {
    }

    /** What a press of such a button tells its listener. */
    static final class Press {
        private final boolean selected;
        private final int index;

        Press(boolean selected, int index) {
            this.selected = selected;
            this.index = index;
        }

        /** Whether the button is on after the press. */
        boolean isSelected() {
            return selected;
        }

        /** 0 for a plain press, 1 for a press with Shift held. */
        int getIndex() {
            return index;
        }
    }

    /** A button that turns on and off with each press and tells the listener about each press. */
    static JButton createButton(Consumer<Press> listener, boolean selected) {
        JButton button = new JButton();
        button.setSelected(selected);
        button.setFocusable(false);
        button.addActionListener(e -> {
            // A plain JButton does not toggle itself, so the state is flipped here before the
            // listener is told. The listener therefore sees the state after the press.
            button.setSelected(!button.isSelected());
            // A press with Shift held gives index 1, and any other press gives 0.
            listener.accept(new Press(button.isSelected(), (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0 ? 1 : 0));
        });
        return button;
    }
}
