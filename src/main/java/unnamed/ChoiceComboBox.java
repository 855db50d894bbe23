/*
 * Only sets the accessible name; the box stays non-editable, as a JComboBox starts that way.
 */
package unnamed;

import javax.swing.JComboBox;

/** A combo box whose value is picked from its items, never typed. */
@SuppressWarnings("serial")
public class ChoiceComboBox<E> extends JComboBox<E> {
    public ChoiceComboBox(String accessibleName) {
        getAccessibleContext().setAccessibleName(accessibleName);
    }
}
