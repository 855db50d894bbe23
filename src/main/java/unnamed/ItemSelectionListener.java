/*
 * A single callback that receives the resolved Item for a text.
 */
package unnamed;

/** Receives the item that a text stands for (a watch expression's value). */
public interface ItemSelectionListener {
    void itemSelected(Item item);
}
