/*
 * A unit choice box that keeps a list of linked length fields. Whenever the selection changes,
 * each linked field is told the selected unit's index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The unit box of a settings form: the length fields linked to it show their values in the unit picked. */
@SuppressWarnings("serial")
class LabeledComboBox extends ChoiceComboBox<String> {
    private final List<Hyperlink> links = new ArrayList<>();

    LabeledComboBox(String[] units, String name) {
        super(name);
        for (String unit : units) {
            addItem(unit);
        }
        // Every change of selection, by the user or by code, tells every linked field the new unit
        // index.
        addActionListener(e -> {
            for (Hyperlink link : links) {
                link.showUnit(getSelectedIndex());
            }
        });
    }

    void addLink(Hyperlink link) {
        links.add(link);
        // A newly linked field takes the current unit at once and does not wait for the next
        // change.
        link.showUnit(getSelectedIndex());
    }
}
