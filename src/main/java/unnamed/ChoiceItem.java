/*
 * Pairs a label with an int; toString gives the label, so a list or combo box shows it, while
 * getValue returns the number.
 */
package unnamed;

/** An entry of a choice box: the text shown and the number it stands for. */
public class ChoiceItem {
    private final String label;
    private final int value;

    public ChoiceItem(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
