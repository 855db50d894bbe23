/*
 * An immutable pair of an entry name and its initial checked state, both set once by the
 * constructor.
 */
package solsavo.viewer.presentation;

/** An entry of a CheckBoxListPane: its name and whether it starts checked. */
class CheckItem {
    final String name;
    final boolean selected;

    CheckItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
