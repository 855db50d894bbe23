/*
 * A mutable holder with public fields that its users fill and read directly.
 */
package unnamed;

import java.util.List;

import solsavo.viewer.presentation.GenericLinkedView;

/** A type entry of a ViewConfig: the class it is for and the structure views offered for its values. */
public class ViewType {
    public String name;
    public List<GenericLinkedView.StructureType> structures;
}
