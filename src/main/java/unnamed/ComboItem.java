/*
 * An immutable pair; toString gives the label, which is the text a combo box shows for the item.
 */
package unnamed;

/** An item of a combo box: a number and the text that shows it. */
final class ComboItem {
    final int index;
    final String label;

    ComboItem(int index, String label) {
        this.index = index;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
