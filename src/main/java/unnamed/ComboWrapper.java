/*
 * A combo box in the centre of a BorderLayout is stretched to the panel's full size, so it fills
 * whatever cell the wrapper is given.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/** Holds a combo box so that it takes the whole width of its layout cell. */
class ComboWrapper extends JPanel {
    private static final long serialVersionUID = 1L;

    ComboWrapper(JComboBox<?> combo) {
        super(new BorderLayout());
        add(combo, BorderLayout.CENTER);
    }
}
