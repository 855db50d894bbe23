/*
 * Gives a combo box its accessible name when it is built; the second constructor also picks
 * between a lightweight popup and one drawn in a window of its own.
 */
package unnamed;

import javax.swing.JComboBox;

/** A combo box named for screen readers by the label it stands beside. */
@SuppressWarnings("serial")
public class CharsetComboBox<E> extends JComboBox<E> {
    public CharsetComboBox(String accessibleName) {
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    /**
     * @param heavyweightPopup whether the list pops up in a window of its own, so
     *        that it stays intact while the look and feel changes under it
     */
    public CharsetComboBox(boolean heavyweightPopup, String accessibleName) {
        this(accessibleName);
        // setLightWeightPopupEnabled takes the opposite sense, so passing true for a heavyweight
        // popup turns lightweight popups off.
        setLightWeightPopupEnabled(!heavyweightPopup);
    }
}
